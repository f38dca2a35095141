package app.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion

/**
 * Sprite whose four vertex colours form a two-colour gradient.
 */
class GradientSprite(white: TextureRegion) : Sprite(white) {

    /**
     * With flip false, a fills the top edge and b the bottom; with flip true, a fills the left
     * edge and b the right.
     */
    fun setGradient(a: Color, b: Color, flip: Boolean) {
        val firstColor = a.toFloatBits()
        val finalColor = b.toFloatBits()
        // packed colour slots of the four vertices
        vertices[Batch.C1] = if (flip) firstColor else finalColor
        vertices[Batch.C3] = if (flip) finalColor else firstColor
        vertices[Batch.C2] = firstColor
        vertices[Batch.C4] = finalColor
    }
}
