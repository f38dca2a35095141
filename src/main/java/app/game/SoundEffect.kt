package app.game

/**
 * Dots and Boxes sounds, loaded from `dots/sounds/<fileName()>`; index is the position in values().
 */
enum class SoundEffect(override val index: Int, private val file: String) : app.model.SoundEffect {
    WIN(0, "win"),
    SELECT(1, "select"),
    SURROUNDED(2, "surrounded");

    override fun fileName(): String = file
}
