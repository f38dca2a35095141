/*
 * Marks a dot as a move destination with a same-size image centered on it that fades out and in
 * forever and ignores input. A target starts as a plain move; markKilled turns it into a capture
 * and records killDot, which must not be read before that call.
 */
package melmevio.board

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class MoveTarget(texture: TextureRegion, dot: Dot) : Image(texture) {

    var isCapture = false
        private set;
    lateinit var killDot: Dot;

    /**
     * A touchable-only hit skips this disabled image and returns the Dot underneath.
     */
    val dot: Dot
        get() = parent.hit(centerX, centerY, true) as Dot;

    val centerY: Float
        get() = y + height / 2;

    val centerX: Float
        get() = x + width / 2;

    init {
        setSize(dot.width, dot.height)
        setOrigin(Align.center);
        setPosition(
            dot.centerX,
            dot.centerY,
            Align.center
        )

        // 가시성이 사라지고 증가하는 액션 정의
        val fadeOut = Actions.fadeOut(1F);
        val fadeIn = Actions.fadeIn(1F);

        addAction(Actions.forever(Actions.sequence(fadeOut, fadeIn)));

        setTouchable(Touchable.disabled);
    }
    
    /**
     * This is the only place isCapture becomes true.
     */
    fun markKilled(dot: Dot) {
        isCapture = true;
        killDot = dot;
    }
}
