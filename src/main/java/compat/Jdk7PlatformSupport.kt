package compat

import platform.PlatformSupport

/**
 * Delegates to [Throwable.addSuppressed] when the Android SDK level is unknown
 * or at least 19; otherwise falls back to the base implementation.
 */
abstract class Jdk7PlatformSupport : PlatformSupport() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // sdkInt is null off Android or when the lookup fails, so unknown platforms also call
        // addSuppressed directly.
        if (SdkVersion.isAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    private object SdkVersion {
        /**
         * Reflection keeps this loadable where android.os.Build is absent; a non-positive value
         * counts as unknown.
         */
        private val sdkInt: Int? = runCatching {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        }.getOrNull()?.takeIf { it > 0 }

        fun isAtLeast(version: Int) = sdkInt == null || sdkInt >= version
    }
}
