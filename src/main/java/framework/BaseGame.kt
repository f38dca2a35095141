package framework

import app.analytics.AnalyticsEvent
import app.core2.SoundEffect
import app.ui.DialogSize
import app.widgets.BadgeFactory
import audio.AudioHandler
import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import java.util.Locale

/**
 * The app's libGDX entry point. create() builds the preferences, the shared graphics and the
 * sounds through the subclass's hooks, loads everything queued, registers the dialogs and then
 * hands over to onCreate().
 */
abstract class BaseGame(private val platformServices: PlatformServices) : Game() {
    val renderer = Renderer()
    val dialogs = DialogManager(this)
    val badgeFactory = BadgeFactory()
    private var inputEnabled = false
    private lateinit var config: Config
    private lateinit var graphics: AppAssets
    private lateinit var audio: AudioHandler
    private val shownDialogs = HashSet<DialogSize>()
    private var selectedLink: BaseGameApp.SocialLink? = null

    final override fun create() {
        config = createPreferences()
        graphics = createAssets()
        audio = createSoundManager()
        initialize()
        graphics.assetManager.finishLoading()
        graphics.onAssetsLoaded()
        audio.onLoaded()
        registerDialogs()
        postDialogs()
        onCreate()
    }

    open fun initialize() {}

    /** Builds the screens once everything is loaded. */
    open fun onCreate() {}

    abstract fun getBackgroundColor(): Color
    abstract fun createPreferences(): Config
    abstract fun createAssets(): AppAssets
    abstract fun createSoundManager(): AudioHandler
    open fun registerDialogs() {}
    open fun postDialogs() {}

    override fun render() {
        Gdx.gl.glClearColor(renderer.clearColor.r, renderer.clearColor.g, renderer.clearColor.b, renderer.clearColor.a)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
        super.render()
    }

    /** Plays an interface sound; with sound off only a forced one plays. */
    fun playSound(fx: SoundEffect, force: Boolean = false) {
        if (!config.soundEnabled && !force) return
        audio.play(fx)
    }

    fun setDialogShown(shown: Boolean, size: DialogSize) {
        if (shown) shownDialogs.add(size) else shownDialogs.remove(size)
    }

    fun isDialogShown(size: DialogSize): Boolean = size in shownDialogs

    /** Set at the end of each screen's show(): the screen is ready for play. */
    fun setInputEnabled(enabled: Boolean) {
        inputEnabled = enabled
    }

    /** Before leaving a screen: no dialog stays marked as shown, and the app's own dialog closes. */
    fun prepareScreenChange() {
        shownDialogs.clear()
        dialogs.hideDialog(null)
    }

    fun logEvent(name: String) = platformServices.logEvent(name, emptyMap())

    fun logEvent(event: AnalyticsEvent, vararg params: String) {
        val map = LinkedHashMap<String, String?>()
        for (i in 0 until params.size - 1 step 2) map[params[i]] = params[i + 1]
        platformServices.logEvent(event.name.lowercase(Locale.ENGLISH), map)
    }

    fun logEvent(params: Map<String, String?>) = platformServices.logEvent("game_event", params)

    fun logAction(params: Map<String, String?>) = platformServices.logEvent("game_action", params)

    fun reportError(e: Exception) = platformServices.reportError(e)

    fun rate() = platformServices.rate()

    fun share() = platformServices.share()

    fun openMoreApps() = platformServices.openMoreApps()

    fun exitGame() = platformServices.exit()

    /** Opens a social link of the About screen. */
    fun selectItem(link: BaseGameApp.SocialLink) {
        selectedLink = link
        platformServices.openUrl(link.url)
        logEvent("social_" + link.getType().name.lowercase(Locale.ENGLISH))
    }

    fun clearSelection() {
        selectedLink = null
    }

    /** The colour the screen is cleared to before each frame. */
    class Renderer {
        val clearColor = Color(Color.BLACK)

        fun setClearColor(color: Color) {
            clearColor.set(color)
        }
    }
}
