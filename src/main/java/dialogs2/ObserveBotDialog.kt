/*
 * Builds a yes/no dialog whose title shows the stored PLAYER_COUNT preference and whose message
 * offers to show the bot playing. NO switches the app to its home screen. YES hides the dialog and
 * activates the piece at GameState.turn, unless GameState is rolling. The alpha is set to 0 after
 * pack, so the dialog starts invisible.
 */
package dialogs2

import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import config.Pref
import game.board3.GameState
import ui.dialog.BaseDialog

class ObserveBotDialog(
    gameObject: GameObject
) : BaseDialog(
    gameObject.main, "USER COUNT - ${gameObject.getPref(Pref.PLAYER_COUNT)}"
) {
    init {
        titleLabel.setAlignment(Align.center)
        val label = Label("NO USER SELECTED, WANT TO SEE HOW BOT PLAYS",
            main.assets.skin, "default-small")
        label.setAlignment(Align.center)
        label.setWrap(true)
        // The label wraps, and wrapping needs a fixed cell width, so the cell is given 480 minus
        // the dialog's pad.
        contentTable.add(label).width(480 - pad)
        val noButton = TextButton("NO", main.assets.skin)
        noButton.addListener(object : ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // NO switches to the menu; YES below hides the dialog, starts the bots and leaves the
                // current screen in place.
                main.screen = main.homeScreen
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(noButton).width(120f).height(buttonHeight)
        val yesButton = TextButton("YES", main.assets.skin)
        yesButton.addListener(object : ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                hide()
                // Activation is skipped while a roll is in progress; otherwise GameState.turn must
                // be a valid index into GameState.pieces.
                if (!GameState.rolling) GameState.pieces[GameState.turn].activate()
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(yesButton).width(120f).height(buttonHeight)
        buttonTable.padBottom(20f)
        pack()
        color.a = 0f
    }
}
