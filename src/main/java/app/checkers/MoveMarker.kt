package app.checkers

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

class MoveMarker(textureRegion: TextureRegion) : Image(textureRegion) {
    /**
     * The piece a jump onto this marker's landing takes; BoardView sets it, and null means none.
     */
    var piece: Piece? = null
}
