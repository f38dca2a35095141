/*
 * Shows a quit confirmation with YES and NO side by side and RESTART spanning both columns below.
 * Each button is registered through setObject with a Callback, and a click makes the dialog call
 * result, which plays the click sound and runs that Callback. show marks a small dialog as shown
 * on main, and every callback clears that mark first. YES and RESTART then prepare a screen change
 * and switch to the home or game screen, while NO only hides.
 */
package app.dialog2

import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import app.common.Callback
import ui.dialog.BaseDialog
import app.ui.DialogSize

class QuitDialog(gameObject: GameObject) : BaseDialog(gameObject.main, "WANT TO QUIT THIS GAME ?") {

    init {
        titleLabel.setAlignment(Align.center)

        // This empty cell only fixes the content width; it is added before defaults() is set, so
        // it does not get the padding configured below.
        contentTable.add().width(480f - pad)

        contentTable.defaults().pad(20f, 15f, 20f, 15f)

        setObject(TextButton("YES", skin).apply { buttonTable.add(this).width(130f).height(buttonHeight).padTop(15f) }, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                main.prepareScreenChange()
                main.setScreen(main.homeScreen)
            }
        })

        setObject(TextButton("NO", skin).apply { buttonTable.add(this).width(130f).height(buttonHeight).padTop(15f).padLeft(50f).row() }, object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                hide()
            }
        })

        setObject(TextButton("RESTART", skin).apply { buttonTable.add(this).colspan(2).width(190f).height(buttonHeight).padTop(15f).padBottom(20f) }, object : Callback {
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
     * Every object passed to setObject here is a Callback, so the cast holds; any other object
     * would throw ClassCastException.
     */
    override fun result(callback: Any?) {
        main.playSound(SoundEffect.CLICK)
        (callback as Callback).call()
    }

    override fun show(stage: Stage): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }
}
