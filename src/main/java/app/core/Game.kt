package app.core

/**
 * The games of the box, in menu order: gameObjects and the menu icons follow this order.
 */
enum class Game(private val folder: String, private val title: String) {
    LUDO("ludo", "LUDO"),
    SNAKE_AND_LADDER("snakes", "SNAKE AND LADDER"),
    SHOLO_GUTI("sholo", "SHOLO GUTI"),
    DOTS_AND_BOXES("dots", "DOTS AND BOXES"),
    CRX("crx", "CRX"),
    TIC_TAC_TOE("tictactoe", "TIC TAC TOE"),
    CHECKERS("checkers", "CHECKERS");

    /** The asset folder: `<folder>/pic.png`, `<folder>/game_assets.atlas`, `<folder>/sounds/`. */
    fun folder(): String = folder

    fun title(): String = title
}
