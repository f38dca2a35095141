package framework

/**
 * What the launcher does for the game on its platform: analytics, errors, leaving the app, and the
 * store links (rate, share, more apps).
 */
interface PlatformServices {
    fun logEvent(name: String, params: Map<String, String?>)
    fun reportError(e: Exception)
    fun openUrl(url: String)
    fun rate()
    fun share()
    fun openMoreApps()
    fun exit()
}
