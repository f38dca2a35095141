package glue

import android.app.Activity
import android.os.Build
import android.os.Looper
import android.os.Message
import app.analytics.Analytics
import app.core2.ConsentManager
import app.dispatch.MainDispatcherHolder
import app.events.FlurryEvent
import appconfig.AdUtils
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import com.applovin.sdk.AppLovinSdk
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import topics.TopicsProvider

@RunWith(RobolectricTestRunner::class)
class AndroidGlueTest {
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    private val analytics = object : Analytics() {}.apply { init(RuntimeEnvironment.getApplication(), "key") }

    @Test
    fun levelStartAndEndReachBothTrackersAndTimeTheSession() {
        analytics.logLevelStart(mapOf("mode" to 2))
        analytics.logLevelEnd(mapOf("mode" to 2, "won" to true))
        assertEquals(
            listOf("build key", "logEvent LEVEL_START {mode=2}", "logEvent game_session timed=true",
                "logEvent LEVEL_END {mode=2, won=true}", "endTimedEvent game_session"),
            logs("FlurryAgent"))
        assertEquals(listOf("level_start mode=2", "level_end mode=2, won=true"), logs("FirebaseAnalytics"))
    }

    @Test
    fun namedEventsAndPairsReachBothTrackers() {
        analytics.logEvent2("theme", mapOf("index" to 1))
        analytics.logFaEvent(FlurryEvent.LEVEL_END, mapOf("n" to 3))
        analytics.logEventPairs("mode", arrayOf("a", "1", "b", "2"))
        analytics.logEventPairs("odd", arrayOf("a", "1", "b"))
        assertEquals(listOf("logEvent theme {index=1}", "logEvent LEVEL_END {n=3}", "logEvent mode {a=1, b=2}"),
            logs("FlurryAgent").drop(1))
        assertEquals(listOf("theme index=1", "LEVEL_END n=3", "mode a=1, b=2"), logs("FirebaseAnalytics"))
    }

    @Test
    fun exceptionsAreRecordedWithoutInitButOtherCallsNeedIt() {
        val fresh = object : Analytics() {}
        val e = IllegalStateException("x")
        fresh.logException(e)
        assertSame(e, ShadowLog.getLogsForTag("FirebaseCrashlytics").single().throwable)
        assertThrows(UninitializedPropertyAccessException::class.java) { fresh.logEvent2("a", emptyMap()) }
    }

    @Test
    fun disabledConsentReachesNoNetworkWhileTestDevicesAndLifecycleAreForwarded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val consent = ConsentManager()
        consent.applyConsent(true, 12, activity)
        assertTrue(ShadowLog.getLogs().none { it.tag in setOf("AppLovin", "AdColony", "IronSource", "UnityAds") })

        Gdx.app = Mockito.mock(Application::class.java)
        Mockito.`when`(Gdx.app.type).thenReturn(Application.ApplicationType.Android)
        val settings = AppLovinSdk.getInstance(activity).settings
        settings.testDeviceAdvertisingIds = listOf("stale")
        try {
            consent.setupTestDevices(activity)
        } finally {
            Gdx.app = null
        }
        assertEquals(AdUtils.testDeviceIds("Android"), settings.testDeviceAdvertisingIds)

        consent.onPause(activity)
        consent.onResume(activity)
        assertEquals(listOf("onPause", "onResume"), logs("IronSource"))
    }

    @Test
    fun topicsProviderAnswersThroughAFutureOrIsAbsent() {
        val context = RuntimeEnvironment.getApplication()
        val response = TopicsProvider.create(context)!!.fetchTopics(GetTopicsRequest()).get(5, TimeUnit.SECONDS)
        assertTrue(response.topics.isEmpty())
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 32)
        try {
            assertNull(TopicsProvider.create(context))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun mainDispatcherRunsCoroutinesAndDelaysOnTheMainLooper() {
        val main = MainDispatcherHolder.Main
        assertNotNull(main)
        val loopers = mutableListOf<Looper?>()
        CoroutineScope(main!!).launch {
            loopers += Looper.myLooper()
            delay(500)
            loopers += Looper.myLooper()
        }
        assertTrue(loopers.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, loopers.size)
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS)
        assertEquals(listOf(Looper.getMainLooper(), Looper.getMainLooper()), loopers)
        assertFalse(main.immediate.isDispatchNeeded(main))
    }

    @Test
    fun createMainHandlerMakesAsyncHandlersOnRequest() {
        fun sentAsync(async: Boolean): Boolean {
            val handler = MainDispatcherHolder.createMainHandler(Looper.getMainLooper(), async)
            val message = Message.obtain(handler)
            handler.sendMessage(message)
            return message.isAsynchronous.also { handler.removeCallbacksAndMessages(null) }
        }
        assertTrue(sentAsync(true))
        assertFalse(sentAsync(false))
    }
}
