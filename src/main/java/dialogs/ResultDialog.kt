/*
 * Builds a reusable end-of-game dialog with HOME and REPLAY buttons whose content is rebuilt by
 * showResult. With stats on, showResult bumps the played and won counters in preferences and shows
 * the totals; with stats off, it shows a random praise title over the given message.
 */
package dialogs

import app.core.GameObject
import app.core2.SoundEffect
import app.skin.PrefKey
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import app.common.Callback
import ui.dialog.BaseDialog

class ResultDialog(val gameObject: GameObject) : BaseDialog(gameObject.main) {

    /**
     * Title pool used by showResult when stats are off; one entry is picked at random per call.
     */
    private val messages: List<String> = listOf(
        "AWESOME",
        "WELL DONE",
        "FANTASTIC",
        "COOL",
        "GREAT",
        "TREMENDOUS",
        "IMPRESSIVE",
        "SUPERB",
        "UNBELIEVABLE"
    )

    private val messageLabel: Label
    private val playedLabel: Label
    private val winLabel: Label

    init {
        titleLabel.setAlignment(Align.center)

        buttonTable.defaults().pad(20f)

        messageLabel = Label("", skin)
        messageLabel.setAlignment(Align.center)
        contentTable.add(messageLabel).width(480 - pad).row()

        // These two labels are created here but only placed in contentTable by showResult when
        // stats are shown, and their text is replaced there.
        playedLabel = Label("GAME PLAYED : ${gameObject.getPref(PrefKey.GAME_PLAYED)}", skin)
        playedLabel.setAlignment(Align.center)

        winLabel = Label("GAME WON : ${gameObject.getPref(PrefKey.GAME_WON)}", skin)
        winLabel.setAlignment(Align.center)

        val homeButton = TextButton("HOME", skin)
        buttonTable.add(homeButton).width(150f).height(buttonHeight)
        setObject(homeButton, object : Callback {
            override fun call() {
                // remove() detaches the dialog from its stage directly instead of hiding it.
                remove()
                main.setScreen(main.homeScreen)
            }
        })

        val retryButton = TextButton("REPLAY", skin)
        buttonTable.add(retryButton).width(150f).height(buttonHeight)
        setObject(retryButton, object : Callback {
            override fun call() {
                remove()
                main.setScreen(gameObject.gameScreen)
            }
        })

        color.a = 0f
    }

    // This is where we can update the dialog without creating a new one
    fun showResult(showStats: Boolean, computerWon: Boolean, message: String) {
        if (showStats) {
            // GAME_PLAYED always increases here and GAME_WON only when the computer did not win,
            // so 10 played and 4 won become 11 and 5 after a human win.
            gameObject.incPref(PrefKey.GAME_PLAYED)
            if (!computerWon) gameObject.incPref(PrefKey.GAME_WON)

            playedLabel.setText("PLAYED WITH AI : ${gameObject.getPref(PrefKey.GAME_PLAYED)}")
            winLabel.setText("TOTAL WIN : ${gameObject.getPref(PrefKey.GAME_WON)}")

            // Clearing first keeps repeated calls from stacking rows on the reused dialog.
            contentTable.clear()
            contentTable.add(playedLabel).width(480 - pad).row()
            contentTable.add(winLabel)

            if (computerWon) titleLabel.setText(message)
            else titleLabel.setText("$message :)")
        } else {
            // Update dynamically if stats are not being shown
            contentTable.clear()
            contentTable.add(messageLabel).width(480 - pad).row()
            // MathUtils.random(8) returns 0 to 8 inclusive, so all nine messages can be picked.
            titleLabel.setText(messages[MathUtils.random(messages.size-1)])
            messageLabel.setText(message)
            playedLabel.remove()
            winLabel.remove()
        }
    }

    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        // Unlike the other dialogs, objects that are not Callbacks are ignored rather than cast.
        if (obj is Callback) obj.call()
    }
}
