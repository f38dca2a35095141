package game.board

import game.board2.GameBoard

/**
 * The input handler each Sholo Guti board builds for itself; the board's own click listener
 * handles the touches.
 */
class BoardInputHandler(board: GameBoard)
