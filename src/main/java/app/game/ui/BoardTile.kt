/*
 * Holds one box of the grid: its four border lines and which player, if any, has taken it.
 * GameBoard fills the border slots through connectLine and reads them to tell when the box is
 * closed.
 */
package app.game.ui

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

class BoardTile(textureRegion: TextureRegion) : Image(textureRegion) {
    /**
     * Slots are indexed by Direction ordinal; these placeholders without a texture are replaced by
     * connectLine.
     */
    private var lines = arrayListOf(BoardLine(null), BoardLine(null), BoardLine(null), BoardLine(null))
    private var owner = 0
    private var owned = false
    private var row = 0
    private var column = 0

    fun setColumn(value: Int) {
        column = value
    }

    fun setOwned(value: Boolean) {
        owned = value
    }

    fun setOwner(value: Int) {
        owner = value
    }

    fun setRow(value: Int) {
        row = value
    }

    fun connectLine(line: BoardLine, dir: Direction) {
        lines[dir.ordinal] = line
        line.getTiles().add(this)
    }

    fun getLines(): ArrayList<BoardLine> {
        return lines
    }

    fun isOwned(): Boolean {
        return owned
    }

    fun getOwner(): Int {
        return owner
    }
}
