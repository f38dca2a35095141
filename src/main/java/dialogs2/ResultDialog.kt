/*
 * The end-of-game dialog shows a random praise title, a message, and HOME and REPLAY buttons. A
 * CONTINUE button is added when showMessage gets a winnerOrdinal other than -1. showMessage
 * rebuilds buttonTable on every call, so the layout follows the latest call. outcome keeps that
 * ordinal, and CONTINUE passes it to GameState.removeFirstPiece before hiding. HOME and REPLAY log
 * the settings and the winner through reportStats before switching screens.
 */
package dialogs2

import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import config.Pref
import game.board3.GameState
import com.badlogic.gdx.math.MathUtils
import ui.dialog.BaseDialog
import app.common.Callback

class ResultDialog(
    gameObject: GameObject
) : BaseDialog(gameObject.main) {
    /**
     * Holds the winnerOrdinal given to showMessage; -1 hides CONTINUE, and any other value is passed to
     * GameState.removeFirstPiece when CONTINUE is clicked.
     */
    var outcome = -1
        /**
         * Only showMessage writes this field, so CONTINUE always uses the ordinal from the most
         * recent call.
         */
        private set
    private val messages: List<String> = listOf(
        "AWESOME", "WELL DONE", "FANTASTIC", "COOL", "GREAT", "TREMENDOUS",
        "IMPRESSIVE", "SUPERB", "UNBELIEVABLE"
    )
    private lateinit var messageLabel: Label
    private lateinit var replayButton: TextButton
    private lateinit var homeButton: TextButton
    private lateinit var continueButton: TextButton
    init {
        // MathUtils.random(int) includes both bounds, so 8 gives an index from 0 to 8 across all
        // nine messages.
        titleLabel.setText(messages[MathUtils.random(messages.size - 1)])
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(5f)
        messageLabel = Label("YOU PLAYED WELL.", skin, "default-small")
        messageLabel.setWrap(true)
        messageLabel.setAlignment(Align.center)
        // The message wraps, so the cell gets a fixed width of 480.
        contentTable.add(messageLabel).width(480f).align(Align.center)
        buttonTable.padBottom(20f)
        replayButton = TextButton("REPLAY", main.assets.skin)
        replayButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                reportStats(gameObject)
                main.screen = gameObject.gameScreen
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })
        homeButton = TextButton("HOME", main.assets.skin)
        homeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                reportStats(gameObject)
                main.screen = main.homeScreen
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })
        continueButton = TextButton("CONTINUE", main.assets.skin)
        continueButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // Uses outcome as set by the latest showMessage call.
                GameState.removeFirstPiece(outcome)
                hide()
                super.clicked(event, x, y)
            }
        })
        // Builds the first button layout with winnerOrdinal = 0, so CONTINUE shows until a later call passes
        // -1.
        showMessage("YOU PLAYED WELL.", 0)
        pack()
        color.a = 0f
    }

    fun reportStats(gameObject: GameObject) {
        // Any Exception from the indexing goes to handleError instead of escaping the
        // click handler.
        try {
            // The winner is taken to be the piece at GameState.turn, so this call assumes turn
            // still points at the winner when HOME or REPLAY is clicked.
            val winnerName = if (GameState.pieces[GameState.turn].isBot) "BOT" else "USER"
            gameObject.logEvent(
                "bot_count",
                gameObject.getPref(Pref.BOT_COUNT).toString(),
                "player_count",
                gameObject.getPref(Pref.PLAYER_COUNT).toString(),
                "board_type",
                gameObject.getPref(Pref.BORD_TYPE).toString(),
                "speed",
                gameObject.getPref(Pref.SPEED_INDEX).toString(),
                "start_color",
                gameObject.getPref(Pref.START_COLOR).toString(),
                "player_left_on_board",
                GameState.pieces.size.toString(),
                "who_won",
                winnerName + " " + (GameState.pieces[GameState.turn].type.ordinal + 1) + " WON"
                )
        } catch (e: Exception) {
            gameObject.handleError(e)
        }
    }

    fun showMessage(message: String, winnerOrdinal: Int) {
        messageLabel.setText(message)
        titleLabel.setText(messages[MathUtils.random(messages.size - 1)])
        // Clearing first stops the buttons from being added again on repeated calls.
        buttonTable.clear()
        // CONTINUE spans both columns on its own row, above HOME and REPLAY.
        if (winnerOrdinal != -1) buttonTable.add(continueButton).colspan(2).width(200f).height(buttonHeight).row()
        buttonTable.add(homeButton).width(150f).height(buttonHeight)
        buttonTable.add(replayButton).width(150f).height(buttonHeight)
        outcome = winnerOrdinal
    }

    /**
     * Runs the Callback given with setObject. No click is played here, unlike in the other
     * dialogs.
     */
    override fun result(`object`: Any?) {
        (`object` as Callback).call()
    }
}
