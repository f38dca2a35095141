package app.model

/**
 * The checkers board sizes: size squares a side and pieceCount men per side. pieceCount is even
 * (the panels show the pieces in two rows) and at most half the dark squares.
 */
enum class Board(val size: Int, val pieceCount: Int) {
    SIX(6, 6),
    EIGHT(8, 12)
}
