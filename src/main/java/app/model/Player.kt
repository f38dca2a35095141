package app.model

/**
 * The two checkers sides, with the directions their men move in. The order matters: the screen's
 * panels are indexed by ordinal and players[0] is drawn above the board.
 */
enum class Player(val directions: List<Direction>) {
    TOP(listOf(Direction.BOTTOM_LEFT, Direction.BOTTOM_RIGHT)),
    BOTTOM(listOf(Direction.TOP_LEFT, Direction.TOP_RIGHT))
}
