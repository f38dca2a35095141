package app.skin

/**
 * Layout constants of the checkers screen.
 */
object GameConfig {
    val display = Display

    object Display {
        /** Device pixels per layout unit on the xhdpi screens the skin (darkxhdpi) is drawn for. */
        const val scale = 2f
    }
}
