/*
 * Builds the Dots and Boxes setup dialog and registers it as the game object's setupDialog. Two
 * select boxes start from the stored MODE and GRID preferences and push their choice into
 * DotsAndBoxesFactory at once, so the factory matches the stored settings even if the user changes
 * nothing; each later change writes the preference and the factory field together. BACK only hides
 * the dialog; PLAY switches to the game screen, whose show() reads humans and gridSize from the
 * factory.
 */
package app.game

import app.core.GameObject
import app.core2.SoundEffect
import app.game.ui.GridSize
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import ui.dialog.BaseDialog

/**
 * The Dots and Boxes setup dialog (the game object's setupDialog, opened from the menu): mode and
 * grid size, kept as preferences and copied into DotsAndBoxesFactory. PLAY opens the game screen.
 */
class SetupDialog(gameObject: GameObject) : BaseDialog(gameObject.main, gameObject.game.title()) {

    init {
        // The screen's init builds this dialog without keeping a reference, so this assignment is
        // how the dialog is reached.
        gameObject.setupDialog = this
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20f)
        val skin = main.assets.skin

        // Mode index + 1 is the number of people: 0 plays against the bot, 1 is two players.
        val modeBox = SelectBox<String>(skin)
        modeBox.setItems("VS BOT", "2 PLAYERS")
        modeBox.selectedIndex = gameObject.getPref(GameKey.MODE)
        // Example: a stored MODE of 1 selects "2 PLAYERS" and sets humans to 2, so isSingleSide()
        // is true and both seats are people.
        DotsAndBoxesFactory.humans = modeBox.selectedIndex + 1
        modeBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(GameKey.MODE, modeBox.selectedIndex)
                DotsAndBoxesFactory.humans = modeBox.selectedIndex + 1
            }
        })

        val gridBox = SelectBox<GridSize>(skin)
        gridBox.setItems(*GridSize.values())
        // The items are GridSize.values() in order, so the stored GRID pref is an ordinal; the
        // default 1 selects GRID_4X4.
        gridBox.selectedIndex = gameObject.getPref(GameKey.GRID)
        // Read after the index is set, so the factory gets the stored size rather than the first
        // item.
        DotsAndBoxesFactory.gridSize = gridBox.selected
        gridBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(GameKey.GRID, gridBox.selectedIndex)
                DotsAndBoxesFactory.gridSize = gridBox.selected
            }
        })

        contentTable.add(Table().apply {
            add(Label("MODE :", skin)).width(230f)
            add(modeBox).width(150f)
        }).width(480 - pad).row()
        contentTable.add(Table().apply {
            add(Label("GRID SIZE :", skin)).width(230f)
            add(gridBox).width(150f)
        }).width(480 - pad).row()

        val back = TextButton("BACK", skin)
        back.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                // Hiding leaves the factory as it is; any change was already copied in by the
                // listeners.
                hide()
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(back).width(150f).height(buttonHeight)

        val play = TextButton("PLAY", skin)
        play.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                main.prepareScreenChange()
                main.setScreen(gameObject.gameScreen)
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(play).width(150f).height(buttonHeight)

        // pack() sizes the dialog to the rows and buttons added above, so it must come after them.
        pack()
        padBottom(25f)
    }
}
