package app.game.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor

class BoardLine(private val texture: TextureRegion?) : Actor() {
    private val tiles: MutableList<BoardTile> = ArrayList()
    private var inset = 7f
    private var claimed = false

    init {
        // Starts fully transparent, so an unclaimed line stays invisible until claim gives it a
        // color.
        color.a = 0f
    }

    fun claim(color: Color) {
        claimed = true
        setColor(color)
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        // Alpha is multiplied by parentAlpha so fades on the parent group apply to the line too.
        batch?.setColor(color.r, color.g, color.b, color.a * parentAlpha)
        // The strip is narrowed by inset on each side. With width 8, inset is 2 and the drawn
        // strip is 4 wide and centred; the origin shifts with it.
        batch?.draw(
            texture,
            x + inset,
            y,
            originX - inset,
            originY,
            width - (2 * inset),
            height,
            scaleX,
            scaleY,
            rotation,
        )
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // Keeps the drawn strip at half the actor's width.
        inset = (width * 0.25f)
    }

    fun getTiles(): MutableList<BoardTile> {
        return tiles
    }

    fun isClaimed(): Boolean {
        return claimed
    }
}
