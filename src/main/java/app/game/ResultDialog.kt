/*
 * Shows the Dots and Boxes outcome and offers two exits. Each button is bound through setObject to
 * a Callback; on a click result() plays the click sound and runs that Callback. Both callbacks
 * remove the dialog first, then call prepareScreenChange and switch screens: HOME to the home
 * screen, REPLAY to this game's screen again.
 */
package app.game

import app.common.Callback
import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import ui.dialog.BaseDialog

/**
 * The Dots and Boxes result: who won (or "GAME DRAW"), then HOME or REPLAY.
 */
class ResultDialog(gameObject: GameObject) : BaseDialog(gameObject.main) {
    private val messageLabel = Label("", skin)

    init {
        titleLabel.setAlignment(Align.center)
        messageLabel.setAlignment(Align.center)
        contentTable.add(messageLabel).width(480 - pad).row()
        buttonTable.defaults().pad(20f)

        val home = TextButton("HOME", skin)
        buttonTable.add(home).width(150f).height(buttonHeight)
        setObject(home, object : Callback {
            override fun call() {
                remove()
                main.prepareScreenChange()
                main.setScreen(main.homeScreen)
            }
        })

        val replay = TextButton("REPLAY", skin)
        buttonTable.add(replay).width(150f).height(buttonHeight)
        setObject(replay, object : Callback {
            override fun call() {
                remove()
                main.prepareScreenChange()
                // Setting the game screen again runs its show(), which builds a fresh board, so
                // replay starts a new round.
                main.setScreen(gameObject.gameScreen)
            }
        })
    }

    /** Fills in the result and shows the dialog on the stage. */
    fun showResult(stage: Stage?, text: String, botWon: Boolean) {
        titleLabel.setText(text)
        // botWon picks the subtitle only; the title carries the winner or the draw text passed in.
        messageLabel.setText(if (botWon) "BETTER LUCK NEXT TIME" else "WELL PLAYED")
        show(stage)
    }

    /**
     * Both buttons are bound to a Callback, so the cast holds for each click this dialog reports.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }
}
