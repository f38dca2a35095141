/*
 * A single app object holds the app's fixed configuration and, for each Game value, knows which
 * factory builds that game's state and which screen presents it. MainGame calls buildGameObject
 * once per game and later passes each result to attachGameScreen, so the two `when` blocks pair up
 * by Game value. Platform-dependent answers read applicationType, so setApplicationType should run
 * before getPlatformName or getPlatformAdUnitInfo are asked. getInstance creates the object lazily
 * and also publishes it as baseInstance.
 */
package com.calrator.gamebox

import adunit.AdUnitInfo
import advertising.AdStatus
import advertising.ConsentStatus
import app.core.Game
import app.core.GameObject
import appconfig.AdUtils
import appconfig.Environment
import appconfig.Publisher
import appconfig.Store
import screens.CrxScreen
import data.CrxFactory
import app.game.screen.DotsAndBoxesScreen
import app.game.DotsAndBoxesFactory
import framework.BaseGameApp
import game.board3.GameScreen as BoardGameScreen
import game.result.CheckersScreen
import game.state.GameScreen
import app.ludo.LudoFactory
import com.badlogic.gdx.Application.ApplicationType
import app.core2.AdUnit
import app.core2.OsType
import app.screen.GameScreen as PachisiGameScreen
import app.config.GameSettings
import config.Settings
import screen.GameScreen as TicTacToeScreen

class GameBoxApplication private constructor() : BaseGameApp() {

    /**
     * The init block runs once, inside getInstance; adStatus set here is what
     * getPlatformAdUnitInfo passes to AdUtils.isLiveAds, and environment and debug may later be
     * overwritten by setApplicationType.
     */
    init {
        appName = "ludoandmore"
        publisher = Publisher.FEW_ARGS
        store = Store.PLAY_STORE
        debug = false
        title = "LUDO AND MORE"
        versionName = "1.0"
        language = "en"
        country = "US"
        locale = "en_US"
        version = "1.0"
        adStatus = AdStatus.TEST
        environment = Environment.TEST
        consentStatus = ConsentStatus.UNKNOWN
        testMode = false
        adConfig.init(true, true, false, true, true, false)
        trackingEnabled = false
        notificationsEnabled = false
        cloudSyncEnabled = false
        rateEnabled = true
        allowedStores = ArrayList(listOf(Store.PLAY_STORE, Store.AMAZON, Store.APP_STORE))
        offlineEnabled = true
        removeAdsProductId = "com.calrator.ludoandmore.removeads"
        internetRequired = false
        gdprEnabled = false
        shareEnabled = false
        privacyEnabled = false
        purchasesEnabled = true
        reviewEnabled = true
        kidsMode = false
        storeUrl = "https://itunes.apple.com/us/app/ludo-and-more/idAPP_STORE_ID?ls=1&mt=8"
    }

    /**
     * A live unit is chosen only when isLiveAds accepts adStatus: iOS gets the iOS unit and every
     * other application type gets the Android one; otherwise the base class decides.
     */
    override fun getPlatformAdUnitInfo(): AdUnitInfo {
        if (AdUtils.isLiveAds(adStatus)) {
            return if (applicationType == ApplicationType.iOS) {
                AdUnit.LIVE_AD_IOS
            } else AdUnit.LIVE_AD_ANDROID
        }
        return super.getPlatformAdUnitInfo()
    }

    /**
     * Each branch constructs the screen for that game around its GameObject; the created screen is
     * neither stored nor returned by this method.
     */
    fun attachGameScreen(game: Game, gameObject: GameObject) {
        //game scene setup
        when (game) {
            Game.LUDO -> GameScreen(gameObject, true)

            Game.SNAKE_AND_LADDER -> BoardGameScreen(gameObject)
            Game.SHOLO_GUTI -> PachisiGameScreen(gameObject, true)
            Game.DOTS_AND_BOXES -> DotsAndBoxesScreen(gameObject)
            Game.CRX -> CrxScreen(gameObject, true)
            Game.TIC_TAC_TOE -> TicTacToeScreen(gameObject, true)
            Game.CHECKERS -> CheckersScreen(gameObject, true)
        }
    }

    /**
     * MainGame.initialize calls this once per Game in declaration order, and the resulting list is
     * later indexed by that same order.
     */
    fun buildGameObject(main: MainGame, game: Game): GameObject {
        return when (game) {
            Game.LUDO -> LudoFactory.build(main, game)
            Game.SNAKE_AND_LADDER -> Settings.build(main, game)
            Game.SHOLO_GUTI -> GameSettings.build(main, game)
            Game.DOTS_AND_BOXES -> DotsAndBoxesFactory.build(main, game)
            Game.CRX -> CrxFactory.build(main, game)
            Game.TIC_TAC_TOE -> settings.GameSettings.build(main, game)
            Game.CHECKERS -> app.skin.GameSettings.build(main, game)
        }
    }

    /**
     * Only Android and iOS map to an OsType value; any other application type yields an empty
     * string, never null, despite the nullable return type.
     */
    override fun getPlatformName(): String? {
        if (applicationType === ApplicationType.Android) {
            return OsType.ANDROID.value
        } else if (applicationType === ApplicationType.iOS) {
            return OsType.IOS.value
        }
        return ""
    }

    /**
     * On iOS this overrides the init block's TEST environment and debug flag with production
     * settings; other types keep the init values.
     */
    override fun setApplicationType(applicationType: ApplicationType) {
        this.applicationType = applicationType
        if (applicationType == ApplicationType.iOS) {
            environment = Environment.PROD
            debug = false
        }
    }

    companion object {
        /**
         * Stays null until the first getInstance call.
         */
        private var instance: GameBoxApplication? = null

        /**
         * Synchronized so concurrent first calls still construct only one instance; after the
         * first call the result is never null.
         */
        @Synchronized
        fun getInstance(): GameBoxApplication? {
            if (instance == null) {
                instance = GameBoxApplication()
                baseInstance = instance
            }

            return instance
        }
    }

}
