package app.model

/**
 * The four diagonal steps on the checkers board; TOP is toward higher rows.
 */
enum class Direction {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
