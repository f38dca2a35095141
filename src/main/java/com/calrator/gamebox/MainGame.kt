/*
 * MainGame drives the app's startup: it builds per-game state objects, loads skin assets and
 * sounds, creates the menu screens, and forwards game analytics. Setup depends on order:
 * createPreferences must assign prefs and createAssets must assign assets before
 * createSoundManager, initialize, registerDialogs or getBackgroundColor touch them, or the
 * lateinit fields throw. initialize then fills gameObjects, and onCreate reads that list by Game
 * index to attach each game's screen.
 */
package com.calrator.gamebox

import app.core.Game
import app.core.GameObject
import app.screens.AboutScreen
import app.screens.BaseScreen
import app.screens.GamesScreen
import app.screens.SettingScreen
import app.ui.AnimatedBackground
import audio.AudioHandler
import com.badlogic.gdx.graphics.Color
import framework.BaseGame
import framework.Config
import framework.PlatformServices
import framework.AppAssets
import app.core2.AppPrefs
import app.core2.SkinAssets
import app.core2.SoundAssets
import app.core2.SoundEffect
import ui.dialog.ChoiceDialog
import ui.dialog.InfoDialog
import ui.dialog.PlayerListDialog

class MainGame(platformServices: PlatformServices) : BaseGame(platformServices) {

    lateinit var soundManager: SoundAssets

    lateinit var assets: SkinAssets

    lateinit var prefs: AppPrefs

    lateinit var homeScreen: GamesScreen
    lateinit var settingScreen: SettingScreen
    lateinit var aboutScreen: AboutScreen
    lateinit var background: AnimatedBackground

    private val screens: MutableList<BaseScreen> = ArrayList()
    /**
     * Filled in Game.values() order by initialize and read by position in onCreate, so entry i
     * must belong to the i-th Game.
     */
    val gameObjects: MutableList<GameObject> = ArrayList()

    override fun onCreate() {
        background.show()

        // Pairs games with state by position: the third Game value receives gameObjects[2], which
        // initialize built for that same game.
        Game.values().forEachIndexed { index, game ->
            GameBoxApplication.getInstance()?.attachGameScreen(game, gameObjects[index])
        }

        homeScreen = GamesScreen(this)

        settingScreen = SettingScreen(this, true)

        aboutScreen = AboutScreen(this, true)

        // The home screen is shown first; the setting and about screens are only created here.
        setScreen(homeScreen)

        screens.addAll(arrayOf(homeScreen, settingScreen, aboutScreen))
    }

    override fun initialize() {
        super.initialize()
        background = AnimatedBackground(this)

        // An entry is added only when getInstance returns an instance.
        for (game in Game.values()) {
            val gameObject = GameBoxApplication.getInstance()?.buildGameObject(this, game)
            if (gameObject != null) {
                gameObjects.add(gameObject)
            }
        }

        renderer.apply {
            setClearColor(Color.WHITE)
        }
        // assets and soundManager are lateinit, so createAssets and createSoundManager must
        // already have run, or this throws.
        assets.loadAssets()
        soundManager.registerEffects(SoundEffect.values())
        soundManager.loadSounds()
    }

    override fun getBackgroundColor(): Color {
        // prefs must come from createPreferences first.
        return assets.palette[prefs.theme]
    }

    override fun createPreferences(): Config {
        prefs = AppPrefs()
        return prefs
    }

    override fun registerDialogs() {
        // assets.skin requires createAssets to have run first.
        val skin = assets.skin
        dialogs.register(
            ChoiceDialog(this, skin),
            InfoDialog(this, skin)
        )
    }

    override fun postDialogs() {
        dialogs.post(PlayerListDialog(this, assets.skin))
    }

    override fun createAssets(): AppAssets {
        assets = SkinAssets()
        return assets
    }

    override fun createSoundManager(): AudioHandler {
        // Needs both prefs and assets, so createPreferences and createAssets must precede this.
        soundManager = SoundAssets(prefs, assets.assetManager)
        return soundManager
    }

    fun logGameEvent(game: Game, pair: Array<String>) {
        val attr = LinkedHashMap<String, String?>()
        attr["game"] = game.name
        // An odd-length pair drops the whole event, so nothing is logged; for example ["level"]
        // logs nothing, while ["level","3"] logs game, then level=3.
        if (pair.size % 2 != 0) return

        // pair holds alternating keys and values
        val lastIndex = pair.size - 1
        // A repeated key keeps its last value, and a "game" key in pair replaces the game name.
        for (i in 0..lastIndex step 2) {
            attr[pair[i]] = pair[i + 1]
        }

        logEvent(attr)
    }

    /**
     * Builds the same map as logGameEvent, including the odd-length rejection, but sends it
     * through logAction.
     */
    fun logGameAction(game: Game, pair: Array<String>) {
        val attr = LinkedHashMap<String, String?>()
        attr["game"] = game.name
        if (pair.size % 2 != 0) return

        // pair holds alternating keys and values
        val lastIndex = pair.size - 1
        for (i in 0..lastIndex step 2) {
            attr[pair[i]] = pair[i + 1]
        }

        logAction(attr)
    }
}
