/*
 * A checkers piece drawn as a player-colored circle, with a crown image on top that stays hidden
 * until promote shows it. Both child images ignore touch, and setSize keeps them matched to the
 * group's size. The piece finds its board tile by hit-testing its parent at its own center.
 */
package app.checkers

import app.model.Player
import app.skin.PieceSkin
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image

class Piece(pieceSkin: PieceSkin, val player: Player) : Group() {
    private val manImage: Image
    private val starImage: Image
    /**
     * Only promote sets this, and nothing here clears it again.
     */
    private var king = false

    init {
        manImage = Image(pieceSkin.getCircleRegion())
        starImage = Image(pieceSkin.getQueenCrownRegion())
        addActor(manImage)
        manImage.apply {
            touchable = Touchable.disabled
            color = pieceSkin.getSecondaryColor(player)
            // BoardSquare.piece matches this name to map a hit image back to its Piece, so
            // renaming breaks that lookup.
            name = "man"
        }
        addActor(starImage)
        starImage.apply {
            color = pieceSkin.getPrimaryColor(player)
            name = "star"
            touchable = Touchable.disabled
            isVisible = false
        }
    }

    private fun centerX(): Float {
        return x + width / 2
    }

    private fun centerY(): Float {
        return y + height / 2
    }

    val tile: BoardSquare? get() {
        // Hit test over touchable actors only; no hit, or a hit that is not a BoardSquare, gives
        // null.
        return parent.hit(centerX(), centerY(), true) as? BoardSquare
    }

    val isKing get() = king

    fun promote() {
        king = true
        starImage.isVisible = true
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        manImage.setSize(width, height)
        starImage.setSize(width, height)
    }
}
