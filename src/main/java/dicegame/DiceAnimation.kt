package dicegame

import app.dialog2.isDialogOpen
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Array
import game.state.GameData
import game.state.boards
import game.state.currentIndex
import game.state.isLocked
import game.state.panels
import game.state.panelsClickable
import game.state.safeSteps

/**
 * Plays the roll frames, then shows face faces[value]. value is 0-based, so 5 means a six.
 */
class DiceAnimation(
    frames: Array<TextureRegion>,
    private val faces: Array<TextureRegion>
) : Actor() {
    private val animation: Animation<TextureRegion>
    private lateinit var textureRegion: TextureRegion
    private var stateTime = 0f
    private var value = 0
    private var rollPending = false

    /**
     * A single option is played at once. A bot board with several options picks one by the
     * priority below. Options without isOutOfBase are still in board.baseTokens, and for them the first
     * entry of that list is brought out.
     */
    private fun chooseMove() {
        val board = boards[currentIndex]
        val moves = board.getMovableTokens(value)
        if (moves.isEmpty()) {
            addAction(Actions.run { endTurn() })
            return
        } else if (moves.size == 1) {
            board.clearTokenActions()
            if (!moves[0].isOutOfBase) {
                val tokenId = board.baseTokens.first().slot
                val action = Actions.run { endTurn() }
                board.moveToken(tokenId, action)
            } else {
                val length = value + 1
                val action = Actions.run { endTurn() }
                moves[0].animateMoves(length, action)
            }
            return
        } else if (board.isBot) {
            board.clearTokenActions()
            // -1: no token chosen yet, -2: bring the first token out of the base
            var pendingTokenId = -1
            var shouldEnd = false
            for (token in moves) {
                // First choice: an isOutOfBase token whose target, within 50 relative steps, holds a
                // token per hasTokenAt.
                if (token.isOutOfBase &&
                        token.relativeIndex + value <= 50
                        && token.hasTokenAt((token.step + value + 1) % 52)) {
                    pendingTokenId = token.slot
                    break
                }
            }
            if (pendingTokenId == -1) {
                // Second, when some option lacks isOutOfBase: with exactly one token at relativeIndex
                // 0, move the first isOutOfBase token; with none there, bring a new one out.
                val onStart = moves.filter { it.relativeIndex == 0 }

                val baseMoves = moves.filter { !it.isOutOfBase }
                if(baseMoves.isNotEmpty()) {
                    if (onStart.isNotEmpty()) {
                        if(onStart.size == 1) {
                            val outOfBase = moves.find { it.isOutOfBase }
                            if (outOfBase != null) {
                                pendingTokenId = outOfBase.slot
                            }
                        }
                    } else {
                        val token = moves.find { !it.isOutOfBase }
                        if (token != null) {
                            pendingTokenId = -2
                        }
                    }
                }
            }
            if (pendingTokenId == -1) {
                // Third choice: an isOutOfBase token whose step is not in safeSteps.
                val tokenSafe = moves.find { it.isOutOfBase && !safeSteps.contains(it.step) }
                if (tokenSafe != null) {
                    pendingTokenId = tokenSafe.slot
                }
            }
            if (pendingTokenId != -1) {
                if (pendingTokenId == -2) {
                    val tokenId = board.baseTokens.first().slot
                    val action = Actions.run { endTurn() }
                    board.moveToken(tokenId, action)
                } else {
                    val token = moves.first { it.slot == pendingTokenId }
                    val action = Actions.run { endTurn() }
                    token.animateMoves(value + 1, action)
                }
                return
            } else if (!moves[0].isOutOfBase) {
                val tokenId = board.baseTokens.first().slot
                val action = Actions.run { endTurn() }
                board.moveToken(tokenId, action)
                return
            } else {
                val action = Actions.run { endTurn() }
                moves[0].animateMoves(value + 1, action)
                return
            }
        } else {
            GameData.isInputEnabled = true
        }
    }

    /**
     * Each frame lasts 0.1 s. The frames must be non-empty, since the first one sets the size.
     */
    init {
        animation = Animation(0.1f, frames)
        setSize(
            frames[0].regionWidth.toFloat(),
            frames[0].regionHeight.toFloat())
    }

    fun startRoll() {
        stateTime = 0f
        rollPending = true
    }

    fun getFace(): Int {
        return value
    }

    fun endTurn() {
        if (isDialogOpen()) {
            return
        }

        // A six (value 5) keeps the same player. Otherwise the turn passes on, wrapping to 0,
        // unless isLocked holds it.
        if (value != 5) {
            if (!isLocked) {
                currentIndex++
                if (currentIndex == boards.size) currentIndex = 0
            }
        }
        isLocked = false
        panels[currentIndex].active = true
        panels[currentIndex].image.addAction(Actions.forever(
            Actions.sequence(
                Actions.scaleBy(
                    0.1f, 0.1f, 0.1f), Actions.scaleBy(
                    -0.1f, -0.1f, 0.1f)
            ))
        )
        panelsClickable = false
        // Bot panels roll by themselves after 0.65 s.
        if (panels[currentIndex].isBot) {
            addAction(Actions.delay(0.65f, Actions.run { activateCurrent() }))
        }
    }

    private fun activateCurrent() {
        panels[currentIndex].activate()
    }

    override fun act(delta: Float) {
        super.act(delta)
        stateTime += delta
        textureRegion = animation.getKeyFrame(stateTime)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        if (!animation.isAnimationFinished(stateTime)) {
            batch.draw(textureRegion, x, y)
        } else {
            // The value is drawn once, on the first frame after the animation ends; rollPending
            // blocks repeats.
            if(rollPending) {
                // random(5) is inclusive, so value is 0..5 and faces needs six entries.
                value = MathUtils.random(5)
                rollPending = false
                chooseMove()
            }
            batch.draw(faces[value], x + 6, y + 6)
        }
    }
}
