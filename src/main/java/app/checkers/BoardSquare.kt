/*
 * A board tile image that keeps its grid row and column and finds the Piece covering its center.
 */
package app.checkers

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

class BoardSquare(textureRegion: TextureRegion, val row: Int, val col: Int) : Image(textureRegion) {
    var highlighted = false

    val piece: Piece? get() {
        val found = parent.hit(centerX(), centerY(), false)
        // A hit on a Piece's child image named man or star maps back to that Piece; any other hit
        // gives null.
        return if (found.name == "man" || found.name == "star") found.parent as Piece else null
    }

    fun centerX(): Float {
        return x + width / 2
    }

    fun centerY(): Float {
        return y + height / 2
    }
}
