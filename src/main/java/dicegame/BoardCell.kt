package dicegame

import com.badlogic.gdx.scenes.scene2d.Actor
import game.state.cellSize

/**
 * One square of the track or of a home column, sized to the current cell size.
 */
class BoardCell : Actor() {
    val centerX: Float get() = x + width / 2

    init {
        setSize(cellSize, cellSize)
    }
}
