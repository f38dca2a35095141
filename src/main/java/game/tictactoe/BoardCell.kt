package game.tictactoe

import com.badlogic.gdx.scenes.scene2d.Actor
import model.Mark

class BoardCell(
    val row: Int,
    val column: Int,
) : Actor() {

    /**
     * Starts as Mark.NULL until a player is assigned.
     */
    var owner: Mark = Mark.NULL
    /**
     * Centers are in parent coordinates, from the bottom-left x and y.
     */
    val centerX: Float
        get() = x + width / 2
    val centerY: Float
        get() = y + height / 2

}
