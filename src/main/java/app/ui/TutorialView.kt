package app.ui

import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import settings.ColourKey
import ui.dialog.BaseDialog

/**
 * The tic-tac-toe rules. GOT IT closes it and sets ColourKey.TODO, so it is not shown again.
 */
class TutorialView(private val gameObject: GameObject) : BaseDialog(gameObject.main) {

    init {
        titleLabel.setText("HOW TO PLAY")
        titleLabel.setAlignment(Align.center)

        val description = Label(
            "Players take turns placing their mark, X or O, in an empty cell of the 3x3 board.\n\n" +
                    "The first to get three marks in a row, a column or a diagonal wins the round: " +
                    "10 points and one win.\n\n" +
                    "When the board is full with no line, the round is a draw: 5 points each.\n\n" +
                    "Then a new round starts.",
            skin, "default-small"
        )
        // Wrapping uses the fixed 440-unit cell width given on the next line.
        description.setWrap(true)
        contentTable.add(description).width(440f).pad(20f).row()
        button(TextButton("GOT IT", skin), true)
        buttonTable.cells.first().width(170f).height(buttonHeight).padBottom(20f)
        // Enter acts like GOT IT.
        key(Keys.ENTER, true)

        pack()
    }

    /**
     * obj is not read: the button and the Enter key both pass true.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        gameObject.setPref(ColourKey.TODO, 1)
    }
}
