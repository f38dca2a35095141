// Stand-in for Flurry Analytics (com.flurry.android:analytics, not served on Maven Central): the agent,
// its builder and the performance option. Each call goes to the Android log under the tag "FlurryAgent".
package com.flurry.android

import android.content.Context
import android.util.Log

object FlurryAgent {
    private const val TAG = "FlurryAgent"

    class Builder {
        fun withDataSaleOptOut(optOut: Boolean) = this
        fun withCaptureUncaughtExceptions(capture: Boolean) = this
        fun withIncludeBackgroundSessionsInMetrics(include: Boolean) = this
        fun withLogLevel(logLevel: Int) = this
        fun withPerformanceMetrics(metrics: Int) = this

        fun build(context: Context, apiKey: String) {
            Log.i(TAG, "build $apiKey")
        }
    }

    @JvmStatic
    fun logEvent(eventId: String, parameters: Map<String, String>) {
        Log.i(TAG, "logEvent $eventId ${parameters.toSortedMap()}")
    }

    @JvmStatic
    fun logEvent(eventId: String, timed: Boolean) {
        Log.i(TAG, "logEvent $eventId timed=$timed")
    }

    @JvmStatic
    fun endTimedEvent(eventId: String) {
        Log.i(TAG, "endTimedEvent $eventId")
    }
}

/** The performance metrics Flurry can gather. */
object FlurryPerformance {
    const val ALL = 3
}
