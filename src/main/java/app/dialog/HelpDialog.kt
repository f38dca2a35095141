package app.dialog

import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import app.core.GameObject
import app.core2.SoundEffect
import data.SettingKey
import ui.dialog.BaseDialog

class HelpDialog(private val gameObject: GameObject) : BaseDialog(gameObject.main) {
    private val gotItButton: TextButton
    private val description: Label

    init {

        // Turning this off stops the dialog's position from being clamped to the stage bounds.
        setKeepWithinStage(false)

        titleLabel.setText("WHAT IS IT ?")
        titleLabel.setAlignment(Align.center)

        buttonTable.defaults().pad(0f, 0f, 10f, 0f)

        description = Label(
            "It is a strategy game for 2 to 8 players.\n\n" +
                    "The objective of this game is to take control of the board by eliminating your opponents's balls.\n\n" +
                    "Players take it in turns to place their balls in a cell.\n\n" +
                    "Once a cell has reached critical mass the ball explode into the surrounding cells adding an extra ball and claiming the cell for the player.\n\n" +
                    "A player may only place their balls in a blank cell or a cell that contains balls of their own color. " +
                    "As soon as a player looses all their balls they are out of the game.",
            skin, "default-small"
        )
        description.setWrap(true)
        // A fixed 480 width gives the wrapped description its line length, and row() closes the
        // content row.
        contentTable.add(description).width(480f).row()
        gotItButton = TextButton("GOT IT", skin)
        buttonTable.add(gotItButton).width(170f).height(buttonHeight)

        // The result object is the Boolean true, and result casts whatever it receives to Boolean.
        setObject(gotItButton, true)
        buttonTable.padBottom(90f)

        // Enter produces the same true result as the button, so both store the setting.
        key(Keys.ENTER, true)

        color.a = 0f

        pack()
    }

    override fun result(obj: Any?) {
        super.result(obj)

        // The cast fails for any non-Boolean object, including null, so every result registered
        // here must be a Boolean.
        if (obj as Boolean) {
            main.playSound(SoundEffect.CLICK)
            gameObject.setPref(SettingKey.TODO, 1)
        }
    }
}
