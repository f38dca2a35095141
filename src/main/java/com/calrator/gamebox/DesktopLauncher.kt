package com.calrator.gamebox

import com.badlogic.gdx.Application.ApplicationType
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import framework.BaseGameApp
import framework.PlatformServices

/**
 * The desktop's part of the platform: analytics go to the log, leaving ends the application, and
 * rate, share and more apps open the store page.
 */
class DesktopPlatformServices : PlatformServices {
    override fun logEvent(name: String, params: Map<String, String?>) = Gdx.app.log("analytics", "$name $params")

    override fun reportError(e: Exception) = Gdx.app.error("analytics", e.message ?: e.toString(), e)

    override fun openUrl(url: String) {
        Gdx.net.openURI(url)
    }

    override fun rate() = openUrl(BaseGameApp.baseInstance!!.storeUrl)

    override fun share() = openUrl(BaseGameApp.baseInstance!!.storeUrl)

    override fun openMoreApps() = openUrl(BaseGameApp.baseInstance!!.storeUrl)

    override fun exit() = Gdx.app.exit()
}

fun main() {
    GameBoxApplication.getInstance()!!.setApplicationType(ApplicationType.Desktop)
    val config = Lwjgl3ApplicationConfiguration().apply {
        setTitle("LUDO AND MORE")
        setWindowedMode(480, 854)
    }
    Lwjgl3Application(MainGame(DesktopPlatformServices()), config)
}
