package app.game.ui

/**
 * The four sides of a box; the ordinal is the side's slot in BoardTile's line list.
 */
enum class Direction {
    LEFT,
    RIGHT,
    TOP,
    BOTTOM
}
