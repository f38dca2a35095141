/*
 * Builds the main-thread dispatcher once, over a main-Looper Handler that posts asynchronous
 * messages where possible; any throwable during construction leaves Main null.
 */
package app.dispatch

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainDispatcherHolder {
    @Volatile
    private var choreographer: Choreographer? = null

    @JvmField
    val Main: MainDispatcher? = try {
        HandlerContext(createMainHandler(Looper.getMainLooper(), true))
    } catch (t: Throwable) {
        null
    }

    @JvmStatic
    fun createMainHandler(looper: Looper, async: Boolean): Handler {
        if (!async) return Handler(looper)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the public static factory is called reflectively.
            return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        }
        return try {
            // Below API 28, uses the three-argument constructor with async true; only its absence
            // falls back to a plain Handler.
            val constructor = Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java
            )
            constructor.newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            Handler(looper)
        }
    }
}
