/*
 * Builds a prompt, titled with the stored player count, that offers to let the bots play when no
 * user is selected. NO plays a click and goes to the home screen. YES switches the given board to
 * auto play and hides the prompt.
 */
package app.dialog

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import app.core.GameObject
import app.core2.SoundEffect
import data.SettingKey
import game.board.Board
import ui.dialog.BaseDialog

class BotPlayDialog(gameObject: GameObject, primaryGroup: Board) : BaseDialog(gameObject.main, "USER COUNT - ${gameObject.getPref(SettingKey.PLAYER_COUNT)}") {

    init {

        titleLabel.setAlignment(Align.center)

        val message = Label("NO USER SELECTED, WANT TO SEE HOW BOT PLAYS", main.assets.skin, "default-small")
        message.setAlignment(Align.center)
        message.setWrap(true)
        // The wrapped message needs a fixed cell width to break its lines against, so it is set to
        // 480 minus the dialog padding.
        contentTable.add(message).width(480f - pad)

        buttonTable.add(TextButton("NO", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    main.setScreen(main.homeScreen)
                    super.clicked(event, x, y)
                }
            })
        }).width(120f).height(buttonHeight)
        buttonTable.add(TextButton("YES", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // Only the board passed to the constructor is switched, so the dialog must be
                    // built for the board that should auto play.
                    primaryGroup.setAutoPlay(true)
                    this@BotPlayDialog.hide()
                    super.clicked(event, x, y)
                }
            })
        }).width(120f).height(buttonHeight)
        buttonTable.padBottom(20f)

        pack()
        // The dialog starts fully transparent, so nothing draws until something raises its alpha.
        color.a = 0f
    }
}
