package app.board

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * One square of the board. A ladder (final) or a snake (cut) on it sends a pawn that lands here to
 * the target index.
 */
class BoardCell : Actor() {
    private var row = 0
    private var column = 0

    var isFinal = false
        private set
    var finalTarget = -1
        private set
    var isCut = false
        private set
    var cutTarget = -1
        private set

    val centerX: Float
        get() = x + width / 2

    val centerY: Float
        get() = y + height / 2

    fun setRow(row: Int) {
        this.row = row
    }

    fun setColumn(column: Int) {
        this.column = column
    }

    fun setLadderTarget(target: Int) {
        isFinal = true
        finalTarget = target
    }

    fun setSnakeTarget(target: Int) {
        isCut = true
        cutTarget = target
    }
}
