/*
 * End-of-game dialog. The constructor builds the labels and the HOME and REPLAY buttons.
 * showResult then picks the content and can be called again on the same instance. Against a bot,
 * it raises the stored played and won counts and shows them. Otherwise it shows the given text
 * under a random praise title. Buttons carry Callbacks through setObject, and result runs them
 * after a click sound.
 */
package app.dialog3

import app.common.Callback
import app.config.SettingKey
import app.core.GameObject
import app.core2.SoundEffect
import ui.dialog.BaseDialog
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class ResultDialog(private val gameObject: GameObject) : BaseDialog(gameObject.main) {

    /**
     * Nine titles, of which one is picked at random in the non-bot branch.
     */
    private val messages = listOf(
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
    /**
     * Starts empty; showResult sets its text in the non-bot branch.
     */
    private val messageLabel: Label = Label("", skin)
    private val playedLabel: Label
    private val wonLabel: Label

    init {
        titleLabel.setAlignment(Align.center)

        buttonTable.defaults().pad(20f)

        messageLabel.setAlignment(Align.center)
        contentTable.add(messageLabel).row()

        // The starting text is replaced in the bot branch before these labels are shown.
        playedLabel = Label(
            "GAME PLAYED : " + gameObject.getPref(SettingKey.GAME_PLAYED),
            skin,
            LABEL_STYLE
        ).apply {
            setAlignment(Align.center)
        }

        wonLabel = Label(
            "GAME WON : " + gameObject.getPref(SettingKey.GAME_WON),
            skin,
            LABEL_STYLE
        ).apply {
            setAlignment(Align.center)
        }

        TextButton("HOME", skin).also {
            buttonTable.add(it)
                .width(BUTTON_WIDTH)
                .height(buttonHeight)

            // Removes the dialog at once, then leaves for the home screen.
            setObject(it, object : Callback {
                override fun call() {
                    this@ResultDialog.remove()
                    main.setScreen(main.homeScreen)
                }
            })
        }

        TextButton("REPLAY", skin).also {
            buttonTable.add(it)
                .width(BUTTON_WIDTH)
                .height(buttonHeight)

            setObject(it, object : Callback {
                override fun call() {
                    this@ResultDialog.remove()
                    // REPLAY opens the game screen from the game object.
                    main.setScreen(gameObject.gameScreen)
                }
            })
        }
    }

    fun showResult(
        vsBot: Boolean,
        userWon: Boolean,
        text: String
    ) {
        // Prefs are incremented before the labels read them, so the shown counts include this
        // game. GAME_WON only rises when the user won.
        if (vsBot) {
            gameObject.incPref(SettingKey.GAME_PLAYED)
            if (userWon) {
                gameObject.incPref(SettingKey.GAME_WON)
            }
            playedLabel.setText("PLAYED WITH BOT : " + gameObject.getPref(SettingKey.GAME_PLAYED))
            wonLabel.setText("YOU WON : " + gameObject.getPref(SettingKey.GAME_WON))
            // Clearing first stops a repeated call from stacking rows. With 4 played and a win,
            // the labels read 5 and the won count plus one.
            contentTable.clear()
            contentTable.add(playedLabel).width(CONTENT_WIDTH - pad).row()
            contentTable.add(wonLabel)
            // ":)" is appended only when the user won.
            titleLabel.setText(text + if (userWon) ":)" else "")
        } else {
            contentTable.clear()
            messageLabel.setText(text)
            contentTable.add(messageLabel).width(460f).row()

            // MathUtils.random(int) includes its upper bound, so random(8) can return 0 through 8
            // and reach all nine titles.
            titleLabel.setText(messages[MathUtils.random(messages.size - 1)])
            // Takes the count labels off their parent so they are not shown with the message.
            playedLabel.remove()
            wonLabel.remove()
        }
    }

    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        // Ignores any object that is not a Callback, after the click sound.
        if (obj is Callback) obj.call()
    }

    companion object {

        private const val CONTENT_WIDTH = 480f
        private const val LABEL_STYLE = "default-small"
        private const val BUTTON_WIDTH = 150f
    }
}
