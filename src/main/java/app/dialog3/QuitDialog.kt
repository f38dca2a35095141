/*
 * Dialog offering to quit, resume or restart a game. Each button is registered with setObject and
 * a Callback. The libGDX Dialog passes that object to result on click, and result plays a click
 * and runs it. YES returns home and RESTART opens the game screen; both remove the dialog at once.
 * NO resumes the current game in place.
 */
package app.dialog3

import app.common.Callback
import app.core.GameObject
import app.core2.SoundEffect
import ui.dialog.BaseDialog
import app.screen.GameScreen
import app.ui.DialogSize
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align

class QuitDialog(
    gameObject: GameObject,
    val gameScreen: GameScreen
) : BaseDialog(gameObject.main, " WANT TO QUIT THIS GAME ? ") {

    init {
        // An empty cell only fixes the content width at 480 minus the pad.
        contentTable.add()
            .width(CONTENT_WIDTH - pad)
        titleLabel.setAlignment(Align.center)

        // YES and NO share the first row. RESTART, which spans three columns, goes on the row
        // below.
        TextButton("YES", skin).also { button ->
            buttonTable.add(button)
                .width(BUTTON_WIDTH)
                .height(buttonHeight).padTop(15F)
            setObject(button, object : Callback {
                override fun call() {
                    main.setDialogShown(false, DialogSize.SMALL)
                    this@QuitDialog.remove()
                    main.setScreen(main.homeScreen)
                    // Here prepareScreenChange runs after setScreen.
                    main.prepareScreenChange()
                }
            })
        }

        TextButton("NO", skin).also { button ->
            buttonTable.add(button)
                .width(BUTTON_WIDTH)
                .height(buttonHeight)
                .padTop(15F)
                .padLeft(40f)
                .row()

            setObject(button, object : Callback {
                override fun call() {
                    main.setDialogShown(false, DialogSize.SMALL)
                    // When isBotOnly returns true, the board's automatic move is scheduled again.
                    if (gameScreen.isBotOnly()) {
                        gameScreen.board.scheduleAutoMove()
                    }

                    // Resumes every player of the screen before the dialog hides.
                    gameScreen.players.forEach { it.resume() }

                    hide()
                }
            })
        }

        TextButton("RESTART", skin).also { button ->
            buttonTable.add(button)
                .colspan(3)
                .width(BUTTON_WIDTH + 70f)
                .height(buttonHeight)
                .padTop(15f)
                .padBottom(20f)

            setObject(button, object : Callback {
                override fun call() {
                    main.setDialogShown(false, DialogSize.SMALL)
                    this@QuitDialog.remove()
                    main.setScreen(gameObject.gameScreen)
                    main.prepareScreenChange()
                }
            })
        }

        pack()
        color.a = 0f
    }

    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }

    override fun show(stage: Stage): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }

    companion object {
        private const val CONTENT_WIDTH = 480f
        private const val BUTTON_WIDTH = 120f
    }
}
