/*
 * Forwards game analytics to two back ends, a FlurryTracker and Firebase Analytics, and sends
 * exceptions to Crashlytics. One shared instance comes from getInstance(), and init() must run on
 * it before any logging call, because the lateinit trackers are unset until then. Each logging
 * method turns its values into strings twice: once as a string map for Flurry and once as a Bundle
 * of strings for Firebase. Level start and end also open and close a timed Flurry event named
 * "game_session".
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import app.events.FlurryEvent
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * Analytics: interface between the front-end and the back-end analytics libraries,
 * Firebase Analytics and Flurry Analytics.
 */
open class Analytics protected constructor() {

    protected lateinit var firebaseAnalytics: FirebaseAnalytics
    protected lateinit var flurryAnalytics: FlurryTracker
    private var initialized = false

    /**
     * Builds both trackers from the given context. Calling it again replaces them.
     */
    fun init(context: Context, flurryKey: String) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        flurryAnalytics = FlurryTracker(context, flurryKey)
        initialized = true
    }

    fun logLevelEnd(map: Map<String, Any>) {
        // Flurry gets the enum constant's name as the event name, while Firebase gets the literal
        // "level_end".
        flurryAnalytics.logEvent(FlurryEvent.LEVEL_END.name, map.mapValues { "${it.value}" })
        val bundle = Bundle()
        map.forEach {
            bundle.putString(it.key, it.value.toString())
        }
        firebaseAnalytics.logEvent("level_end", bundle)
        // Ends the timed event that logLevelStart began under the same name.
        flurryAnalytics.endSession("game_session")
    }

    fun logLevelStart(map: Map<String, Any>) {
        flurryAnalytics.logEvent(FlurryEvent.LEVEL_START.name, map.mapValues { "${it.value}" })
        val bundle = Bundle()
        map.forEach {
            bundle.putString(it.key, it.value.toString())
        }
        firebaseAnalytics.logEvent("level_start", bundle)
        flurryAnalytics.startSession("game_session", true)
    }

    fun logEvent(faEvent: String, data: Map<String, Any>) {
        flurryAnalytics.logEvent(faEvent, data.mapValues { "${it.value}" })
        val bundle = Bundle()
        data.forEach {
            bundle.putString(it.key, it.value.toString())
        }
        firebaseAnalytics.logEvent(faEvent, bundle)
    }

    /** Logs an event whose parameters are given as alternating keys and values. */
    fun logEventPairs(event: String, keysAndValues: Array<out String>) {
        // An odd count means the last key has no value, so the whole event is dropped and nothing
        // is logged.
        if (keysAndValues.size % 2 != 0) {
            return
        }
        val map = mutableMapOf<String, String>()
        val bundle = Bundle()
        // For example, ["mode","pvp","theme","dark"] visits i = 0 and 2, giving mode=pvp and
        // theme=dark. If a key repeats, its later value wins in both the map and the bundle.
        for (i in keysAndValues.indices step 2) {
            map[keysAndValues[i]] = keysAndValues[i + 1]
            bundle.putString(keysAndValues[i], keysAndValues[i + 1])
        }
        flurryAnalytics.logEvent(event, map)
        firebaseAnalytics.logEvent(event, bundle)
    }

    fun logFaEvent(faEvent: FlurryEvent, data: Map<String, Any>) {
        logEvent(faEvent.name, data)
    }

    /**
     * Uses the Crashlytics singleton directly, so this works even before init().
     */
    fun logException(e: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }

    /**
     * Singleton: a single shared Analytics instance
     */
    companion object {
        @Volatile
        private var instance: Analytics? = null

        fun getInstance(): Analytics {
            return instance ?: synchronized(this) {
                instance ?: Analytics().also { instance = it }
            }
        }
    }
}
