package app.game.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor

class BoardLine(private val texture: TextureRegion?) : Actor() {
    private val tiles: MutableList<BoardTile> = ArrayList()
    private var thickness = 7f
    private var claimed = false

    init {
        // Starts fully transparent, so an unclaimed line stays invisible until claim gives it a
        // color.
        this.color.a = 0f
    }

    fun claim(color: Color) {
        this.claimed = true
        this.setColor(color)
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        // Alpha is multiplied by parentAlpha so fades on the parent group apply to the line too.
        batch?.setColor(this.color.r, this.color.g, this.color.b, this.color.a * parentAlpha)
        // The strip is inset by thickness on each side. With width 8, thickness is 2 and the drawn
        // strip is 4 wide and centred; the origin shifts with it.
        batch?.draw(
            this.texture,
            this.x + thickness,
            this.y,
            this.originX - thickness,
            this.originY,
            this.width - (2 * thickness),
            this.height,
            this.scaleX,
            this.scaleY,
            this.rotation,
        )
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        // Keeps the drawn strip at half the actor's width.
        thickness = (width * 0.25f)
    }

    fun getTiles(): MutableList<BoardTile> {
        return tiles
    }

    fun isClaimed(): Boolean {
        return claimed
    }
}
