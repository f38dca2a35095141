/*
 * Plays a frame animation once as a scene2d actor: each draw call adds the frame time to its own
 * clock, draws the current frame with the actor's tint, size, scale and rotation, and removes the
 * actor after the last frame.
 */
package game.board

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.utils.Array
import com.badlogic.gdx.Gdx

class AnimationActor(frames : Array<TextureRegion>) : Actor() {
    private val animation : Animation<TextureRegion> = Animation(0.025f, frames)
    private var stateTime : Float = 0f

    override fun draw(batch: Batch?, parentAlpha: Float) {
        batch?.color = color
        stateTime += Gdx.graphics.deltaTime
        val image : TextureRegion = animation.getKeyFrame(stateTime)
        batch?.draw(image, x, y, originX, originY, width, height, scaleX, scaleY, rotation)
        if (animation.isAnimationFinished(stateTime)) {
            remove()
        }
        super.draw(batch, parentAlpha)
    }
}
