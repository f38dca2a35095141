package app.model

/**
 * The two sides of a Sholo Guti game: FIRST owns the upper rows and players[0], SECOND the lower
 * rows and players[1].
 */
enum class PlayerSide {
    FIRST,
    SECOND
}
