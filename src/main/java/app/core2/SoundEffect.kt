package app.core2

/**
 * The app-wide interface sounds, loaded from `sounds/<fileName()>`.
 */
enum class SoundEffect(private val fileName: String) {
    CLICK("click");

    fun fileName(): String = fileName
}
