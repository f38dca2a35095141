/*
 * Asks for confirmation before exiting, offering YES, RATE and NO buttons. YES and NO go through
 * Dialog's result(), and only YES, or the Enter key, exits the game. RATE has its own listener,
 * which opens the rate prompt instead. show() and hide() raise and clear the small-dialog flag on
 * MainGame; RATE clears that flag itself because it removes the dialog without calling hide().
 */
package ui.dialog

import app.core2.SoundEffect
import app.ui.DialogSize
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

class ExitDialog(main: MainGame) : BaseDialog(main, "WANT TO EXIT ?") {

    init {
        titleLabel.setAlignment(Align.center)
        // An empty cell 480 minus pad wide sets the width of the content area.
        contentTable.add().width(480f - pad)

        buttonTable.defaults().pad(20f, 0f, 20f, 0f)
        contentTable.defaults().padLeft(15f).padRight(15f).padTop(20f)

        val yes = TextButton("YES", skin)
        buttonTable.add(yes).width(140f).height(buttonHeight).align(Align.left)
        // setObject ties YES to true and NO to false, and key(ENTER, true) later makes Enter
        // behave exactly like YES.
        setObject(yes, true)

        val rate = TextButton("RATE", skin)
        buttonTable.add(rate).width(140f).height(buttonHeight).align(Align.left)
        rate.addListener(RateClickListener(main, this))

        val no = TextButton("NO", skin)
        buttonTable.add(no).width(140f).height(buttonHeight)
        setObject(no, false)

        key(Keys.ENTER, true)
        pack()

        color.a = 0f
    }

    private class RateClickListener(
        private val main: MainGame,
        private val dialog: ExitDialog
    ) :
        ClickListener() {

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            main.playSound(SoundEffect.CLICK)
            // RATE bypasses result(): it opens the rate prompt on this stage, then removes the
            // dialog and clears the shown flag itself. The game is not exited.
            main.dialogs.rate(dialog.stage)
            main.setDialogShown(false, DialogSize.SMALL)
            dialog.remove()
            super.clicked(event, x, y)
        }
    }

    override fun hide() {
        main.setDialogShown(false, DialogSize.SMALL)
        super.hide()
    }

    /**
     * obj only ever holds the Boolean values given to setObject and key, so the cast holds.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        // For NO (false) only the click plays; Dialog then hides itself as usual, which runs the
        // hide() override above and clears the flag.
        if (obj as Boolean) main.exitGame()
    }

    override fun show(stage: Stage): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }

}
