/*
 * A 480 by 85 panel for one player, holding a name label, a bouncing arrow, a timer bar and, under
 * the RINGS theme, two rows of piece icons. The THEME preference chooses how losses show: under
 * RINGS each removePiece call hides one disc, and under SCORE it raises a counter shown beside the
 * name. When the last disc is hidden or the counter reaches pieceCount, endGame builds a message
 * from the opponent panel's state and passes it to the screen's result dialog. The screen drives
 * the timer bar through resetTimerWidth and updateTimer.
 */
package app.checkers

import app.model.GameMode
import app.model.Player
import app.model.Theme
import app.skin.GameConfig
import app.skin.GameSettings
import app.skin.PrefKey
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import game.result.CheckersScreen

class PlayerPanel(
    private val gameScreen: CheckersScreen,
    val playerType: Player,
    private val pieceCount: Int
) : Group() {

    /**
     * Set from getText during init; it may contain a newline, which endGame turns into a space.
     */
    private var playerName = ""
    /**
     * Derived from the display scale, so a scale of 2 gives a 20-unit bar.
     */
    private val barHeight: Float
    val timerBar: Image
    private val arrow: Image = Image(gameScreen.pieceSkin.getArrowRegion())
    private val background: Image
    val overlay: Image
    private val nameLabel: Label
    /**
     * Background-colored discs drawn at 0.8 scale over the trim icons under RINGS; removePiece
     * hides them one at a time, and endGame counts the ones still visible.
     */
    private val pieces = mutableListOf<Image>()
    /**
     * Trim icons in the player's color, one for each piece under RINGS.
     */
    private val iconList = mutableListOf<Image>()
    private val interpolation = Interpolation.linear
    /**
     * Counts removePiece calls under SCORE; the label shows it and removePiece compares it with
     * pieceCount.
     */
    private var capturedCount = 0

    private fun iconStartX(): Float {
        // The arithmetic is integer before it meets the float, e.g. pieceCount 12 gives 12*25/2/2
        // = 75, so icons start at 240-75+2 = 167.
        return 240f - pieceCount * 25 / 2 / 2 + 2
    }

    init {
        timerBar = Image(gameScreen.main.assets.whitePixel)
        barHeight = 40f / GameConfig.display.scale
        arrow.isVisible = false
        // The size must be set first, because the children below copy width and height.
        setSize(480f,85f)
        background = Image(gameScreen.main.assets.whitePixel).apply {
            setSize(this@PlayerPanel.width, this@PlayerPanel.height)
            setOrigin(Align.center)
            color = gameScreen.pieceSkin.getSecondaryColor(playerType)
            color.a = 0.2f
        }.also {
            addActor(it)
        }
        // A background-colored panel inset by 5 units leaves a thin border of the tinted layer
        // showing around the edge.
        Image(gameScreen.main.assets.whitePixel).apply {
            setSize(this@PlayerPanel.width - 10f, this@PlayerPanel.height - 10f)
            setOrigin(Align.center)
            color = gameScreen.main.getBackgroundColor()
            setPosition(5f, 5f)
        }.also {
            addActor(it)
        }
        // Index modulo half the count picks the column and index divided by half picks the row,
        // e.g. with 12 pieces icon 7 gets column 1 and row 1, so it sits at y 46-30 = 16.
        if (gameScreen.game.getPref(PrefKey.THEME) == Theme.RINGS.ordinal) {
            for (i in 0 until pieceCount) {
                Image(gameScreen.pieceSkin.getCircleTrimRegion()).apply {
                    setSize(20f, 20f)
                    setAlign(Align.center)
                    setPosition(
                        iconStartX() + (i % (pieceCount / 2)) * 25f,
                        46f - (i / (pieceCount / 2)) * 30f
                    )
                    color = gameScreen.pieceSkin.getSecondaryColor(playerType)
                }.also {
                    iconList.add(it)
                    addActor(it)
                }
            }
        }
        // Starts as USER; updateNameLabel replaces the text at the end of init, and the theme
        // decides the x position.
        nameLabel = Label("USER", gameScreen.main.assets.skin.get(Label.LabelStyle::class.java)).also {
            if (gameScreen.game.getPref(PrefKey.THEME) == Theme.RINGS.ordinal) it.setPosition(-10f, height * 0.1f)
            else it.setPosition(70f, height * 0.1f)
            it.color = gameScreen.pieceSkin.getDefaultColor()
            addActor(it)
            it.setAlignment(Align.center)
        }
        // These are added after the trim icons, so each disc draws over the icon at the same spot.
        if (gameScreen.game.getPref(PrefKey.THEME) == Theme.RINGS.ordinal) {
            for (i in 0 until pieceCount) {
                Image(gameScreen.pieceSkin.getCircleTrimRegion()).apply {
                    setSize(20f, 20f)
                    setOrigin(Align.center)
                    setPosition(
                        iconStartX() + (i % (pieceCount / 2)) * 25f,
                        46f - (i / (pieceCount / 2)) * 30f
                    )
                    setScale(0.8f)
                    color = gameScreen.main.getBackgroundColor()
                }.also {
                    pieces.add(it)
                    addActor(it)
                }
            }
        }
        // A black cover over everything added so far that starts fully transparent; it is public
        // so other code can change its color.
        overlay = Image(gameScreen.main.assets.whitePixel).apply {
            setSize(this@PlayerPanel.width, this@PlayerPanel.height)
            color = Color(0f, 0f, 0f, 0f)
        }.also {
            addActor(it)
        }
        // The arrow is added after the overlay, so the overlay never darkens it.
        arrow.setOrigin(Align.center)
        arrow.setScale(0.25f)
        startArrowAnimation()
        addActor(arrow)
        arrow.color = gameScreen.pieceSkin.getSecondaryColor(playerType)
        nameLabel.color = gameScreen.pieceSkin.getSecondaryColor(playerType)
        timerBar.apply {
            setSize(this@PlayerPanel.width, barHeight)
            color = nameLabel.color
            // This sits above the panel for BOTTOM and below it for TOP. Added last, it draws over
            // every other child.
            y = if (playerType == Player.BOTTOM) this@PlayerPanel.height else -barHeight // Dynamic position based on player
        }.also {
            addActor(it)
        }
        // This must run after nameLabel exists, because the local-multiplayer TOP branch rotates
        // the label.
        playerName = getText()
        updateNameLabel()
    }

    private fun endGame() {
        // Runs on the panel that has run out, so the opponent is named the winner.
        val opponent = gameScreen.findOpponent(this)
        val vsComputer = GameSettings.gameMode == GameMode.VS_COMPUTER
        val topTurn = gameScreen.boardView.currentSide == Player.TOP
        val winnerName = opponent.playerName.replace("\n", " ")
        // Under SCORE the remaining men are pieceCount minus the opponent's captures, e.g. 12 - 5
        // gives 7 MAN. Under RINGS it counts the opponent's discs that are still visible.
        val remaining = if (gameScreen.game.getPref(PrefKey.THEME) == Theme.SCORE.ordinal) {
            (pieceCount - opponent.capturedCount).toString() + " MAN"
        } else {
            opponent.pieces.filter { it.isVisible }.size.toString() + " MAN"
        }
        gameScreen.resultDialog.showResult(
            vsComputer,
            topTurn,
            winnerName + " WON BY " + remaining
        )
        gameScreen.showResult(opponent.playerType.name)
    }

    private fun updateNameLabel() {
        // For any other theme value, the label keeps its current text.
        when (gameScreen.game.getPref(PrefKey.THEME)) {
            Theme.RINGS.ordinal -> nameLabel.setText(playerName)
            Theme.SCORE.ordinal -> nameLabel.setText(playerName + " : " + capturedCount)
        }
    }

    private fun getText(): String {
        return when (GameSettings.gameMode) {
            GameMode.VS_COMPUTER -> {
                when (playerType) {
                    Player.TOP -> "AI"
                    Player.BOTTOM -> "YOU"
                }
            }

            GameMode.LOCAL_MULTI_PLAYER -> {
                when (playerType) {
                    Player.TOP -> {
                        // Turns the label upside down for the top player in local multiplayer.
                        nameLabel.rotation = 180f
                        "USER\n2"
                    }

                    Player.BOTTOM -> "USER\n1"
                }
            }
        }
    }

    private fun startArrowAnimation() {
        val offsetX = 20f // Arrow moves back and forth by 20 units
        if (playerType != Player.TOP) {
            arrow.rotation = 270f
            // Centered vertically at x 30, the arrow then loops 20 units right over half a second
            // and back over another half, easing out and then in.
            arrow.setPosition(30f, height * 0.5f, Align.center)
            arrow.addAction(
                Actions.forever(
                    Actions.sequence(
                        Actions.moveBy(offsetX, 0f, 0.5f, Interpolation.sineOut),
                        Actions.moveBy(-offsetX, 0f, 0.5f, Interpolation.sineIn)
                    )
                )
            )
        } else {
            arrow.rotation = 270f
            arrow.setPosition(30f, height * 0.5f, Align.center)
            arrow.addAction(
                Actions.forever(
                    Actions.sequence(
                        Actions.moveBy(offsetX, 0f, 0.5f, Interpolation.sineOut),
                        Actions.moveBy(-offsetX, 0f, 0.5f, Interpolation.sineIn)
                    )
                )
            )
        }
    }

    fun removePiece() {
        when (gameScreen.game.getPref(PrefKey.THEME)) {
            Theme.RINGS.ordinal -> {
                // Pieces are hidden in order, so the hidden count is the index of the next one to hide
                val index = pieces.asSequence().filter { !it.isVisible }.count()
                pieces[index].isVisible = false
                // Once no disc is visible, this player has lost every piece, and endGame declares
                // the opponent the winner.
                val found = pieces.any { it.isVisible }
                if (!found) endGame()
            }
            Theme.SCORE.ordinal -> {
                capturedCount++
                updateNameLabel()
                // An equality check, so it fires only on the call that brings captures to exactly
                // pieceCount.
                if (capturedCount == pieceCount) endGame()
            }
        }
    }

    fun resetTimerWidth() {
        // Restores the full panel width, which is where updateTimer starts narrowing from.
        timerBar.width = width
    }

    fun updateTimer(delta: Float) {
        // Eases toward a width 40 units narrower per unit of delta, e.g. width 480 and delta
        // 2 give a target of 400.
        interpolation.apply(timerBar.width, timerBar.width - (delta * 40), 0.5f).apply {
            // Linear interpolation at alpha 0.5 lands halfway to the target, so width 480 with
            // delta 2 actually becomes 440.
            timerBar.width = this
        }
    }
}
