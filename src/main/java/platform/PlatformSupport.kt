package platform

import app.random.PlatformRandom
import app.random.RandomSource

/**
 * What differs between the platforms the library runs on; [implementations] is the one in use.
 */
open class PlatformSupport {
    /** Adds [exception] to the suppressed ones of [cause] where the runtime has Throwable.addSuppressed. */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        Throwable::class.java.methods.firstOrNull { it.name == "addSuppressed" }?.invoke(cause, exception)
    }

    open fun defaultRandom(): RandomSource = PlatformRandom()

    companion object {
        @JvmField
        val implementations = PlatformSupport()
    }
}
