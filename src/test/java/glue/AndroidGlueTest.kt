/*
 * Runs under Robolectric and checks the Android-side glue by reading ShadowLog entries under each
 * tracker's tag. It covers Analytics forwarding events to both trackers, ConsentManager handling
 * consent, test devices and lifecycle, and TopicsProvider being created or not depending on the
 * SDK level. It also covers MainDispatcherHolder's dispatcher and handlers and
 * Jdk7PlatformSupport.addSuppressed. Static state that a test changes (Gdx.app,
 * Build.VERSION.SDK_INT) is put back in a finally block so later tests do not see it.
 */
package glue

import android.app.Activity
import android.os.*
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import app.analytics.Analytics
import app.core2.ConsentManager
import app.dispatch.MainDispatcherHolder
import app.events.FlurryEvent
import appconfig.AdUtils
import com.applovin.sdk.AppLovinSdk
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import compat.Jdk7PlatformSupport
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import topics.TopicsProvider

@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF) // no TLS needed; Conscrypt would read the plain class path's android.os.Build
class AndroidGlueTest {
    /**
     * Returns the messages logged under a tag, in the order they were logged.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * JUnit makes a new test instance for each test, so every test gets a freshly initialised
     * Analytics bound to the application context.
     */
    private val analytics = object : Analytics() {}.apply { init(RuntimeEnvironment.getApplication(), "key") }

    @Test
    fun eventsReachBothTrackersWithTheirValuesButAnOddPairCountSendsNothing() {
        analytics.logLevelStart(mapOf("mode" to 2))
        analytics.logLevelEnd(mapOf("mode" to 2, "won" to true))
        analytics.logEvent("theme", mapOf("index" to 1))
        analytics.logFaEvent(FlurryEvent.LEVEL_END, mapOf("n" to 3))
        analytics.logEventPairs("mode", arrayOf("a", "1", "b", "2"))
        analytics.logEventPairs("odd", arrayOf("a", "1", "b"))
        // A level start also opens the timed game_session event and a level end closes it. The
        // three-element pair array for "odd" produces no entry under either tag.
        assertEquals(listOf("build key", "logEvent LEVEL_START {mode=2}", "logEvent game_session timed=true",
            "logEvent LEVEL_END {mode=2, won=true}", "endTimedEvent game_session", "logEvent theme {index=1}",
            "logEvent LEVEL_END {n=3}", "logEvent mode {a=1, b=2}"), logs("FlurryAgent"))
        // The level start and end names appear in lower case here, while the LEVEL_END sent
        // through logFaEvent keeps its own spelling.
        assertEquals(listOf("level_start mode=2", "level_end mode=2, won=true", "theme index=1", "LEVEL_END n=3",
            "mode a=1, b=2"), logs("FirebaseAnalytics"))
    }

    @Test
    fun exceptionsAreRecordedWithoutInitButOtherCallsNeedIt() {
        // Never initialised: logException still records, but logEvent reaches an uninitialised
        // lateinit property and throws.
        val fresh = object : Analytics() {}
        val e = IllegalStateException()
        fresh.logException(e)
        assertSame(e, ShadowLog.getLogsForTag("FirebaseCrashlytics").single().throwable)
        assertThrows(UninitializedPropertyAccessException::class.java) { fresh.logEvent("a", emptyMap()) }
    }

    @Test
    fun disabledConsentReachesNoNetworkWhileTestDevicesAndLifecycleAreForwarded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val consent = ConsentManager()
        consent.applyConsent(true, 12, activity)
        // After applyConsent none of these ad network tags has logged anything.
        assertTrue(ShadowLog.getLogs().none { it.tag in setOf("AppLovin", "AdColony", "IronSource", "UnityAds") })

        // The mocked Gdx.app reports Android so that setupTestDevices picks the Android device
        // list.
        Gdx.app = Mockito.mock(Application::class.java)
        Mockito.`when`(Gdx.app.type).thenReturn(Application.ApplicationType.Android)
        val settings = AppLovinSdk.getInstance(activity).settings
        // The "stale" entry shows that the list is replaced rather than added to.
        settings.testDeviceAdvertisingIds = listOf("stale")
        try {
            consent.setupTestDevices(activity)
        } finally {
            Gdx.app = null
        }
        assertEquals(AdUtils.testDeviceIds("Android"), settings.testDeviceAdvertisingIds)

        consent.onPause(activity)
        consent.onResume(activity)
        // Pause and resume are passed on to IronSource in call order.
        assertEquals(listOf("onPause", "onResume"), logs("IronSource"))
    }

    @Test
    fun topicsProviderAnswersThroughAFutureOrIsAbsent() {
        val context = RuntimeEnvironment.getApplication()
        val future = TopicsProvider.create(context)!!.fetchTopics(GetTopicsRequest())
        // At the default SDK level a provider exists and its future completes within 5 seconds
        // with no topics.
        assertTrue(future.get(5, TimeUnit.SECONDS).topics.isEmpty())
        val sdk = Build.VERSION.SDK_INT
        // With SDK_INT forced to 32, create returns null.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            assertNull(TopicsProvider.create(context))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun mainDispatcherRunsCoroutinesAndDelaysOnTheMainLooper() {
        // The !! fails the test if the holder has no main dispatcher.
        val main = MainDispatcherHolder.Main!!
        val loopers = mutableListOf<Looper?>()
        CoroutineScope(main).launch {
            loopers += Looper.myLooper()
            delay(500)
            loopers += Looper.myLooper()
        }
        // idle runs the code up to the delay but not the delayed part; idleFor then advances the
        // clock by 500 ms and resumes it on the main looper too.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, loopers.size)
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        assertEquals(listOf(Looper.getMainLooper(), Looper.getMainLooper()), loopers)
        // On the main thread the immediate dispatcher runs code inline, so no dispatch is needed.
        assertFalse(main.immediate.isDispatchNeeded(main))
    }

    @Test
    fun createMainHandlerMakesAsyncHandlersOnRequest() {
        fun sentAsync(async: Boolean): Boolean {
            val handler = MainDispatcherHolder.createMainHandler(Looper.getMainLooper(), async)
            val message = Message.obtain(handler)
            handler.sendMessage(message)
            // The queued message is removed so it cannot run later; its async flag was set when
            // the message was sent through the handler.
            return message.isAsynchronous.also { handler.removeCallbacksAndMessages(null) }
        }
        assertTrue(sentAsync(true))
        assertFalse(sentAsync(false))
    }

    @Test
    fun addSuppressedAttachesTheExceptionOnThisSdk() {
        val cause = IllegalStateException()
        val extra = RuntimeException()
        object : Jdk7PlatformSupport() {}.addSuppressed(cause, extra)
        // The extra exception becomes the cause's only suppressed exception.
        assertSame(extra, cause.suppressed.single())
    }
}
