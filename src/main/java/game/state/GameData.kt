package game.state

import dicegame.BoardCell
import dicegame.PlayerBoard
import dicegame.PlayerPanel
import model.PlayerColor

/**
 * The state of the Ludo game in play. boards and panels share one index per seat in turn order;
 * cells is the 52-cell track. isLocked keeps the turn with the current player once (a cut or a
 * finished token); isInputEnabled is true only while a human picks a token.
 */
object GameData {
    val boards = mutableListOf<PlayerBoard>()
    val panels = mutableListOf<PlayerPanel>()
    val cells = mutableListOf<BoardCell>()

    /** The start cells and the star cells, on which nobody is cut. */
    val safeSteps = setOf(1, 9, 14, 22, 27, 35, 40, 48)

    private var size = 32f
    var currentIndex = 0
    var isLocked = false
    var isInputEnabled = false

    val tokenSize: Float get() = size
    val currentPlayer: Int get() = currentIndex

    fun boards() = boards
    fun panels() = panels
    fun cells() = cells
    fun cellSize() = size
    fun setCellSize(cellSize: Float) {
        size = cellSize
    }
    fun currentIndex() = currentIndex

    fun setExtraTurn(extra: Boolean) {
        isLocked = extra
    }

    fun setRollEnabled(enabled: Boolean) {
        panelsClickable = enabled
    }

    /**
     * Takes the winner's board and panel off the table; the next seat then holds currentIndex.
     */
    fun recordWinner(color: PlayerColor) {
        boards.first { it.type == color }.remove()
        isLocked = false
    }
}

val boards: MutableList<PlayerBoard> get() = GameData.boards
val panels: MutableList<PlayerPanel> get() = GameData.panels
val cells: MutableList<BoardCell> get() = GameData.cells
val safeSteps: Set<Int> get() = GameData.safeSteps
val cellSize: Float get() = GameData.cellSize()

var currentIndex: Int
    get() = GameData.currentIndex
    set(value) {
        GameData.currentIndex = value
    }

var isLocked: Boolean
    get() = GameData.isLocked
    set(value) {
        GameData.isLocked = value
    }

var panelsClickable = false
var diceSelectable = false
