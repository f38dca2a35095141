package app.core2

/**
 * The app-wide preference keys.
 */
enum class PrefKey(private val key: String) {
    AMBIENCE("ambience"),
    SOUND("sound"),
    DARK_MODE("dark_mode");

    fun key(): String = key
}
