package app.model

/**
 * The Sholo Guti boards, as a grid of rows and columns; values() order is the VARIANT pref index.
 */
enum class BoardShape(val rows: Int, val columns: Int) {
    CLASSIC(9, 5),
    SIDES(9, 9),
    SQUARE(7, 7)
}
