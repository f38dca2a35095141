/*
 * Builds the whole dialog in init: three select boxes whose change listeners write each choice at
 * once, and two buttons whose result objects are Callbacks. result() plays a click and runs the
 * pressed button's Callback. The SMALL dialog flag in MainGame is set by show() and cleared by
 * both buttons, so it marks exactly the time this dialog is open.
 */
package app.ui

import app.common.Callback
import app.core.GameObject
import app.core2.SoundEffect
import app.data.AssetSet
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.utils.Align
import model.Difficulty
import settings.ColourKey
import settings.GameSettings
import ui.dialog.BaseDialog

/**
 * The tic-tac-toe options dialog: mode, difficulty and colour; BACK closes it, PLAY opens the
 * game screen. It stores itself as gameObject.setupDialog, which the games menu shows.
 */
class OptionsDialog(val gameObject: GameObject) : BaseDialog(gameObject.main, "SELECT OPTION") {

    init {
        // Registers this instance so the games menu shows this dialog rather than building another
        // one.
        gameObject.setupDialog = this
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20f)

        val mode = SelectBox<GameSettings.Mode>(skin).apply {
            setItems(*GameSettings.Mode.values())
            selected = GameSettings.mode
        }
        val difficulty = SelectBox<Difficulty>(skin).apply {
            setItems(*Difficulty.values())
            selected = GameSettings.difficulty
            // Disabled when the current mode has no difficulty; the mode listener recomputes this
            // after every mode change.
            isDisabled = !GameSettings.hasDifficulty
        }
        // Entry i gives the players colours i and i + 1.
        val colour = SelectBox<String>(skin).apply {
            // zipWithNext gives one entry fewer than there are colours: four colours A, B, C, D
            // make three entries, "A / B", "B / C" and "C / D".
            setItems(*AssetSet.COLOURS.zipWithNext { a, b -> a.first + " / " + b.first }.toTypedArray())
            selectedIndex = gameObject.getPref(ColourKey.PLAYER_COLOUR)
        }
        mode.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                GameSettings.mode = mode.selected
                // The mode must be stored first, because hasDifficulty is read from GameSettings
                // after the change.
                difficulty.isDisabled = !GameSettings.hasDifficulty
            }
        })
        difficulty.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                GameSettings.difficulty = difficulty.selected
            }
        })
        colour.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(ColourKey.PLAYER_COLOUR, colour.selectedIndex)
            }
        })
        addRow("MODE :", mode)
        addRow("DIFFICULTY :", difficulty)
        addRow("COLOUR :", colour)

        // Dialog.button keeps the Callback and hands it to result() when this button is pressed.
        button(TextButton("BACK", skin), object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
            }
        })
        button(TextButton("PLAY", skin), object : Callback {
            override fun call() {
                main.setDialogShown(false, DialogSize.SMALL)
                // The flag is cleared before the screen change, since the dialog is closing as the
                // game screen opens.
                main.prepareScreenChange()
                main.setScreen(gameObject.gameScreen)
            }
        })
        buttonTable.cells.forEach { it.width(150f).height(buttonHeight) }

        pack()
    }

    /**
     * Label 195 plus box 270 gives 465 units; the row cell itself is 480 minus pad wide.
     */
    private fun addRow(name: String, box: SelectBox<*>) {
        val row = Table()
        row.add(Label(name, skin)).width(195f)
        row.add(box).width(270f)
        contentTable.add(row).width(480f - pad).row()
    }

    // The dialog hides itself after each button.
    override fun result(obj: Any?) {
        // Both buttons carry a Callback, so the cast holds for every button.
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }

    override fun show(stage: Stage): Dialog {
        // Marks the flag before the dialog appears, so it is already set while the dialog is
        // shown.
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }
}
