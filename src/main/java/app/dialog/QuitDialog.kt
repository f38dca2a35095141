/*
 * Asks whether to quit, with YES, NO and RESTART buttons. Each button is registered with a
 * Callback as its result object, and result plays a click and then runs that callback. show sets
 * the small-dialog flag, and every callback clears it. YES goes to the home screen and RESTART
 * goes to the game screen, both after prepareScreenChange. NO only hides the dialog.
 */
package app.dialog

import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import app.core.GameObject
import app.core2.SoundEffect
import app.ui.DialogSize
import app.common.Callback
import ui.dialog.BaseDialog

class QuitDialog(val gameObject: GameObject) : BaseDialog(gameObject.main) {

    init {

        titleLabel.setText("WANT TO QUIT THIS GAME ?")
        titleLabel.setAlignment(Align.center)

        // An empty cell fixes the content width at 480 minus pad, so the dialog keeps that width
        // even though it shows no message.
        contentTable.add().width(480f - pad)
        contentTable.defaults().pad(20f, 15f, 20f, 15f)
        val yes = TextButton("YES", skin)
        buttonTable.add(yes).width(130f).height(buttonHeight).padTop(15f)
        setObject(yes, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                main.prepareScreenChange()
                main.setScreen(main.homeScreen)
            }
        })
        val no = TextButton("NO", skin)
        // row() ends the line after YES and NO, so RESTART sits alone on a second row.
        buttonTable.add(no).width(130f).height(buttonHeight).padTop(15f).padLeft(50f).row()
        setObject(no, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                hide()
            }
        })
        val restart = TextButton("RESTART", skin)
        buttonTable.add(restart).colspan(3).width(190f).height(buttonHeight).padTop(15f).padBottom(20f)
        setObject(restart, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                main.prepareScreenChange()
                main.setScreen(gameObject.gameScreen)
            }
        })

        pack()
        color.a = 0f
    }

    /**
     * super.result is not called. The cast requires every registered result object to be a
     * Callback.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }

    override fun show(stage: Stage?): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }
}
