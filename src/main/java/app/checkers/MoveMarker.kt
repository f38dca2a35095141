package app.checkers

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

class MoveMarker(textureRegion: TextureRegion) : Image(textureRegion) {
    /**
     * Null when no piece occupies this tile; nothing in this class sets it.
     */
    var piece: Piece? = null
}
