package app.analytics

import android.content.Context
import p2.a_2
import p2.d_2

/**
 * Thin wrapper around the Flurry SDK.
 */
class FlurryTracker(context: Context, flurryKey: String) {

    /**
     * The SDK is set up every time a FlurryTracker is constructed, using the given key.
     */
    init {
        a_2.a_3()
                .c(false)
                .b(true)
                .d(true)
                .e(2)
                .f(d_2.d)
                .a(context, flurryKey)
    }

    fun logEvent(name: String, map: Map<String, String>) {
        a_2.d(name, map)
    }

    fun startSession(session: String, shouldOverwrite: Boolean) {
        a_2.e(session, shouldOverwrite)
    }

    fun endSession(session: String) {
        a_2.c(session)

    }
}
