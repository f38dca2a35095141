/*
 * Bundles one game's collaborators, so screens and dialogs can reach sounds, atlas regions,
 * counters and logging through one object; each method forwards to one collaborator, and log calls
 * are tagged with this game.
 */
package app.core

import app.model.PrefKey
import app.model.SoundEffect
import app.screens.BaseScreen
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.utils.Array as GdxArray
import com.calrator.gamebox.MainGame
import ui.dialog.BaseDialog

/**
 * As a data class, its equality and copy use only the five constructor values, not the lateinit
 * screen or dialog.
 */
data class GameObject(
    val main: MainGame,
    val game: Game,
    private val prefs: PrefsStore,
    val assets: AssetLoader,
    private val soundManager: SoundPlayer,
) {
    lateinit var gameScreen: BaseScreen
    lateinit var setupDialog: BaseDialog

    fun playSound(fx: SoundEffect, loop: Boolean = false) {
        soundManager.playEffect(fx, loop)
    }

    /**
     * Throws if loadGamePack has not yet assigned the lateinit gamePack.
     */
    fun findRegions(name: String): GdxArray<TextureAtlas.AtlasRegion> = assets.gamePack.findRegions(name)

    fun getPref(myPref: PrefKey) = prefs.getValue(myPref)

    fun incPref(myPref: PrefKey) = prefs.increment(myPref)

    fun logAction(vararg pair: String) = main.logGameAction(game, arrayOf(*pair))

    fun logEvent(vararg pair: String) = main.logGameEvent(game, arrayOf(*pair))

    fun handleError(e: Exception) = main.reportError(e)

    fun setPref(myPref: PrefKey, value: Int) = prefs.setValue(myPref, value)
}
