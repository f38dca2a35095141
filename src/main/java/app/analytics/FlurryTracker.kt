/*
 * Configures the Flurry SDK once, when constructed, with the given key. After that it forwards
 * plain events and timed events to FlurryAgent's static methods.
 */
package app.analytics

import android.content.Context
import android.util.Log
import com.flurry.android.FlurryAgent
import com.flurry.android.FlurryPerformance

/**
 * Thin wrapper around the Flurry SDK.
 */
class FlurryTracker(context: Context, flurryKey: String) {

    init {
        FlurryAgent.Builder()
                .withDataSaleOptOut(false)
                .withCaptureUncaughtExceptions(true)
                .withIncludeBackgroundSessionsInMetrics(true)
                .withLogLevel(Log.VERBOSE)
                .withPerformanceMetrics(FlurryPerformance.ALL)
                .build(context, flurryKey)
    }

    fun logEvent(name: String, map: Map<String, String>) {
        FlurryAgent.logEvent(name, map)
    }

    /**
     * Logs the session name as an event, timed when the flag is set. endSession closes it by the
     * same name.
     */
    fun startSession(session: String, timed: Boolean) {
        FlurryAgent.logEvent(session, timed)
    }

    fun endSession(session: String) {
        FlurryAgent.endTimedEvent(session)

    }
}
