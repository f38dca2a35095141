/*
 * Boots the real game for tests and drives its stage the way a player would. The first start
 * creates a headless libGDX application and installs a proxy GL20 that answers every call with a
 * default value for its return type. Each start then builds a fresh MainGame with its own
 * RecordingServices. step, click and key act on the stage of whichever BaseScreen is current, and
 * the search helpers walk the whole actor tree to find buttons and labels. Preferences live in one
 * directory per JVM run, so start(clearPrefs = false) sees what an earlier game in the same run
 * wrote.
 */
package harness

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.math.Vector2
import com.calrator.gamebox.GameBoxApplication
import com.calrator.gamebox.MainGame
import app.screens.BaseScreen
import framework.PlatformServices
import java.lang.reflect.Proxy
import java.nio.IntBuffer

/** The platform as the tests see it: it records what the game hands it. */
class RecordingServices : PlatformServices {
    /**
     * Each logged event is stored with its parameters in call order; tests read the last one.
     */
    val events = ArrayList<Pair<String, Map<String, String?>>>()
    var exits = 0
    var rates = 0
    var shares = 0
    var moreApps = 0
    val urls = ArrayList<String>()
    override fun logEvent(name: String, params: Map<String, String?>) { events.add(name to params) }
    override fun reportError(e: Exception) {}
    override fun openUrl(url: String) { urls.add(url) }
    override fun rate() { rates++ }
    override fun share() { shares++ }
    override fun openMoreApps() { moreApps++ }
    override fun exit() { exits++ }
}

/**
 * Starts the real MainGame as the desktop launcher does, on libGDX's headless backend with GL20
 * mocked by a proxy (shaders report compiled, nothing is drawn), with fresh preferences; drives the stage as a player would.
 */
object GameHarness {
    /**
     * Guards the one-time setup, so the headless application and the GL proxy are shared by every
     * MainGame this JVM creates.
     */
    private var started = false

    fun start(clearPrefs: Boolean = true): Pair<MainGame, RecordingServices> {
        if (!started) {
            val config = HeadlessApplicationConfiguration().apply {
                // A negative rate keeps the backend loop from rendering, so time advances only
                // through step.
                updatesPerSecond = -1
                // nanoTime gives each JVM run a new directory, so preferences from earlier runs
                // never leak in.
                preferencesDirectory = "target/test-prefs-${System.nanoTime()}/"
            }
            HeadlessApplication(object : ApplicationAdapter() {}, config)
            val gl = Proxy.newProxyInstance(GL20::class.java.classLoader, arrayOf(GL20::class.java)) { _, method, args ->
                if (method.name == "glGetShaderiv" || method.name == "glGetProgramiv") (args[2] as IntBuffer).put(0, 1)
                // All other calls get a default for their return type, so every int query and
                // generated handle reads 1 and void calls return null.
                when (method.returnType) {
                    Int::class.javaPrimitiveType -> 1
                    Boolean::class.javaPrimitiveType -> false
                    Float::class.javaPrimitiveType -> 0f
                    String::class.java -> ""
                    else -> null
                }
            } as GL20
            Gdx.gl = gl
            Gdx.gl20 = gl
            started = true
        }
        // flush writes the cleared preferences out, so the new game starts from empty settings.
        if (clearPrefs) Gdx.app.getPreferences("gamebox").clear().also { Gdx.app.getPreferences("gamebox").flush() }
        GameBoxApplication.getInstance()
        val services = RecordingServices()
        val main = MainGame(services)
        // create is called directly because the headless backend was given an empty listener, not
        // this game.
        main.create()
        return main to services
    }

    /**
     * This throws ClassCastException when the current screen is not a BaseScreen.
     */
    fun stage(main: MainGame): Stage = (main.screen as BaseScreen).stage

    /** Runs the current screen for the given seconds in 1/60 s frames (actions, layout, drawing). */
    fun step(main: MainGame, seconds: Float = 0.1f) {
        var left = seconds
        while (left > 0f) {
            // The loop splits the time into frames of at most 1/60 s, so 0.1 s runs as about six
            // frames and the last frame takes the remainder.
            val dt = minOf(left, 1 / 60f)
            // The stage is looked up each frame because an action can switch screens partway
            // through a step.
            val stage = stage(main)
            stage.act(dt)
            stage.draw()
            left -= dt
        }
    }

    /** Touches the actor's centre and lifts, as a tap on the screen would. */
    fun click(actor: Actor) {
        val stage = actor.stage ?: error("$actor is not on a stage")
        // The centre is converted to stage coordinates because listeners read stageX and stageY.
        val p = actor.localToStageCoordinates(Vector2(actor.width / 2, actor.height / 2))
        // Events are fired straight at the actor with no stage hit test, so the actor gets the tap
        // even if another actor covers it.
        for (type in listOf(InputEvent.Type.touchDown, InputEvent.Type.touchUp)) {
            val event = InputEvent()
            event.type = type
            event.stage = stage
            event.stageX = p.x
            event.stageY = p.y
            event.pointer = 0
            event.button = 0
            actor.fire(event)
        }
    }

    fun key(stage: Stage, keycode: Int) {
        stage.keyDown(keycode)
        stage.keyUp(keycode)
    }

    /**
     * The walk is depth-first, listing each parent before its children, in child order.
     */
    fun actors(root: Group): List<Actor> = root.children.flatMap { a -> listOf(a) + if (a is Group) actors(a) else emptyList() }

    fun all(stage: Stage): List<Actor> = actors(stage.root)

    /** The button on the stage showing this text. */
    fun button(stage: Stage, text: String): TextButton =
        all(stage).filterIsInstance<TextButton>().firstOrNull { it.text.toString() == text }
            ?: error("no button $text among ${all(stage).filterIsInstance<TextButton>().map { it.text }}")

    fun texts(stage: Stage): List<String> = all(stage).filterIsInstance<Label>().map { it.text.toString() }
}
