/*
 * A quit confirmation with YES, NO and RESTART buttons. Each button is bound through setObject to
 * a Callback, which result runs after playing a click. show marks a SMALL dialog as shown before
 * the base show, and each callback clears that mark first. YES then moves to the home screen,
 * RESTART switches to the game screen, and NO only hides the dialog.
 */
package dialogs2

import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import ui.dialog.BaseDialog
import app.ui.DialogSize
import app.common.Callback

class QuitDialog(
    gameObject : GameObject
) : BaseDialog(gameObject.main) {
    init {
        titleLabel.setText("WANT TO QUIT THIS GAME ?")
        titleLabel.setAlignment(Align.center)
        // An empty cell gives the content area a fixed width of 480 minus the pad, since the
        // dialog has no message.
        contentTable.add().width(480 - pad)
        contentTable.defaults().pad(20f,50f,20f,50f)
        val yes = TextButton("YES", skin)
        buttonTable.add(yes).width(130f).height(buttonHeight).padTop(15f)
        setObject(yes,object : Callback{
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                main.prepareScreenChange()
                main.screen = main.homeScreen
            }
        })
        val no = TextButton("NO", skin)
        // The row break after NO puts RESTART on a row of its own, where colspan(2) centres it
        // under both buttons.
        buttonTable.add(no).width(130f).height(buttonHeight).padTop(15f).padLeft(40f).row()
        setObject(no,object : Callback{
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                hide()
            }
        })
        val restart = TextButton("RESTART", skin)
        buttonTable.add(restart).colspan(2).width(190f).height(buttonHeight).padTop(15f).padBottom(20f)
        setObject(restart,object : Callback{
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                main.prepareScreenChange()
                main.screen = gameObject.gameScreen
            }
        })
        pack()
        color.a = 0f
    }

    override fun result(`object`: Any?) {
        main.playSound(SoundEffect.CLICK)
        (`object` as Callback).call()
    }

    /**
     * Marking the dialog shown before the base show pairs with the setDialogShown(false) call in
     * each callback.
     */
    override fun show(stage: Stage): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }
}
