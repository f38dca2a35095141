/*
 * Draws a stretchable ribbon as one body image with a square end cap on each end, all tinted by
 * the actor colour and rotated together about the left-middle origin.
 */
package game.tictactoe

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import app.data.AssetSet

class RibbonActor(assetObject: AssetSet, width: Float, height: Float) : Actor() {
    private val endCap = assetObject.ribbonCap
    private val body = assetObject.ribbonBody

    init {
        this.width = width
        this.height = height
        // With this origin rotation pivots on the left end, and the first cap's x reduces to x -
        // height / 2.
        setOrigin(0f, this.height / 2)
        // Touches pass through the ribbon to actors beneath it.
        touchable = Touchable.disabled // disable handling touches
    }

    /**
     * Each cap is a height-by-height square centred on one end of the rotated body. With width
     * 200, height 20 and rotation 90, the second cap is drawn at x - 10, y + 200, centred on the
     * top end; the first cap is turned a further 180 degrees to face outward.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        // Multiplying by parentAlpha lets fades on parent groups reach the ribbon.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha)

        // Body
        batch.draw(
            body,
            x, y,
            originX, originY,
            width, height,
            scaleX, scaleY,
            rotation
        )

        // End-Cap 1
        batch.draw(
            endCap,
            x + originX - originX * MathUtils.cosDeg(rotation) - originY,
            y - originX * MathUtils.sinDeg(rotation),
            height / 2, height / 2,
            height, height,
            1f, 1f,
            rotation - 180f
        )

        // End-Cap 2
        batch.draw(
            endCap,
            x + originX + (width - originX) * MathUtils.cosDeg(
                rotation
            ) - height / 2,
            y + (width - originX) * MathUtils.sinDeg(
                rotation
            ),
            height / 2, height / 2,
            height, height,
            1f, 1f,
            rotation
        )
    }
}
