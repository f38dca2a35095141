/*
 * Shows the dice on the board: a roll animation plays, and when it finishes one of six face images
 * is drawn. A roll starts when setRollPending(true) and setStateTime(0) are called. When draw
 * first sees the animation finished with a roll pending, it picks a random face once and hands it
 * to the current player's movePawn. moveToSlot puts the actor beside the current player's die
 * image and then runs the given turn callback.
 */
package app.board

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array
import game.board3.GameState
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils

/**
 * 2D actor for the rolling dice (or die)
 */
class DiceRollActor(private val faces: Array<TextureRegion>, private val animation: Animation<TextureRegion>) : Actor() {

    // Dice index
    private var faceIndex: Int = 0

    // AnimationTime
    private var stateTime = 0f
    /**
     * The key frame drawn while the animation runs, refreshed on each act from stateTime.
     */
    private var currentFrame: TextureRegion

    // Set when a roll starts; the face is picked once the animation has finished
    private var rollPending = false

    init {
        // Starting at the full duration makes the animation count as finished, so a face image is
        // drawn rather than the roll frames until a roll is started.
        stateTime = animation.getAnimationDuration()
        currentFrame = animation.getKeyFrame(stateTime)
        touchable = Touchable.disabled
    }

    private fun showFace() {
        // faceIndex is 0 to 5, and movePawn treats 5 as a six.
        GameState.pieces[GameState.turn].movePawn(faceIndex)
    }

    fun setRollPending(pending: Boolean) {
        rollPending = pending
    }

    /**
     * Passing 0 restarts the roll animation from its first frame.
     */
    fun setStateTime(time: Float) {
        stateTime = time
    }

    /**
     * Advances the animation time and updates the current frame
     *
     * @param delta
     */
    override fun act(delta: Float) {
        super.act(delta)
        stateTime += delta
        currentFrame = animation.getKeyFrame(stateTime)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        color.apply {
            batch.setColor(r, g, b, a * parentAlpha)
        }
        // The face is chosen in draw, not act, so the pawn only starts moving once a frame is
        // drawn after the animation ends.
        if (!animation.isAnimationFinished(stateTime)) {
            batch.draw(currentFrame, x, y, width, height)
        } else {
            if (rollPending) {
                faceIndex = MathUtils.random(5)
                // Clearing the flag first means later frames just redraw the same face and never
                // move the pawn again.
                rollPending = false
                showFace()
            }
            batch.draw(faces.get(faceIndex), x, y, width, height)
        }
    }

    fun moveToSlot(finishEvent: RunnableAction, subRoute: Boolean) {
        // A duration of 0 places the dice at once on the current player's die center, and then
        // finishEvent runs.
        addAction(
            Actions.sequence(
                Actions.moveToAligned(
                    GameState.pieces[GameState.turn].dieCenterX,
                    GameState.pieces[GameState.turn].dieCenterY,
                    Align.center,
                    0f,
                    Interpolation.pow2Out
                ),
                finishEvent
            )
        )
    }


}
