package game.board3

import app.board.BoardCell
import app.board.DiceRollActor
import app.board.PlayerSlot

object GameState {

    val tiles: MutableList<BoardCell> = mutableListOf()
    var turn: Int = 0
    val pieces: MutableList<PlayerSlot> = mutableListOf()
    lateinit var diceActor: DiceRollActor
    var rolling: Boolean = false

    fun removeFirstPiece(ordinal: Int) {
        // Throws if no piece has this ordinal; the removed slot still gets startTurn(false) after
        // leaving the list.
        rolling = false
        val playerPieces = pieces.filter { it.type.ordinal == ordinal }
        playerPieces[0].remove()
        pieces.remove(playerPieces[0])

        playerPieces[0].startTurn(false)
    }

}
