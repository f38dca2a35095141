/*
 * Builds a confirmation dialog for leaving a game with YES, NO and RESTART buttons, each bound to
 * a Callback through setObject and run by result after a click sound. show marks the dialog as
 * shown with DialogSize.SMALL, and every button's callback clears that flag before acting. YES and
 * RESTART log the same event and switch screens, to home or to the game screen; NO just hides.
 */
package dialogs

import app.core.GameObject
import app.core2.SoundEffect
import app.skin.GameSettings
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import app.common.Callback
import ui.dialog.BaseDialog
import app.ui.DialogSize

class QuitDialog(  val gameObject: GameObject) : BaseDialog(gameObject.main) {

    init {
        titleLabel.setText("WANT TO QUIT THIS GAME ?")
        titleLabel.setAlignment(Align.center)

        contentTable.add().width(480 - pad)

        contentTable.defaults().pad(20f, 15f, 20f, 15f)

        // Create "Yes" button
        val yesButton = TextButton("YES", skin)
        buttonTable.add(yesButton).width(150f).height(buttonHeight).padTop(15f)
        setObject(yesButton, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                // Logs the game as having no winner, with the current mode and board size from
                // GameSettings.
                gameObject.logEvent(
                    "mode", GameSettings.gameMode.toString(),
                    "board_size", GameSettings.boardSize.name,
                    "winner", "no_one"
                )
                main.prepareScreenChange()
                main.setScreen(main.homeScreen)
            }
        })

        // Create "No" button
        val noButton = TextButton("NO", skin)
        // row() after NO ends the first row, so RESTART sits alone on a second row below YES and
        // NO.
        buttonTable.add(noButton).width(150f).height(buttonHeight).padTop(15f).padLeft(50f).row()
        setObject(noButton, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                hide()
            }
        })

        // Create "Restart" button, spanning across 3 columns
        val restartButton = TextButton("RESTART", skin)
        buttonTable.add(restartButton).colspan(3).width(200f).height(buttonHeight).padTop(15f).padBottom(20f)
        setObject(restartButton, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                gameObject.logEvent(
                    "mode", GameSettings.gameMode.toString(),
                    "board_size", GameSettings.boardSize.name,
                    "winner", "no_one"
                )
                main.prepareScreenChange()
                // Unlike YES, RESTART targets gameObject.gameScreen, starting a new game instead
                // of going home.
                main.setScreen(gameObject.gameScreen)
            }
        })

        // Pack the dialog
        pack()
        color.a = 0f
    }

    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }

    /**
     * Raises the shown flag before the base show, pairing with the setDialogShown(false, ...) call
     * in each button callback.
     */
    override fun show(stage: Stage): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }
}
