package app.random

import java.util.Random

/**
 * Supplies a separate [Random] for each thread.
 */
internal class PlatformRandom : RandomProvider() {
    /**
     * Each thread gets its own Random on its first get(), so threads never share one instance.
     */
    private val implStorage = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }

    override fun getRandom(): Random = implStorage.get()
}
