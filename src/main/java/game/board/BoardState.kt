package game.board

/** The running CRX grid as [row][column]; each new Board clears and refills it. */
val board = ArrayList<ArrayList<Tile>>()

/** Explosions since the last move: Tile counts them, Board resets the count on each move. */
var explosionCount = 0
