/*
 * Asks whether to watch the bots play when the chosen mode has no user. NO plays a click and
 * switches to the home screen. YES plays a click, schedules the board's automatic move and hides
 * the dialog.
 */
package app.dialog3

import game.board2.GameBoard
import app.config.GameSettings
import app.core.GameObject
import app.core2.SoundEffect
import ui.dialog.BaseDialog
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class NoUserSelectedDialog(
    gameObject: GameObject,
    board: GameBoard
) : BaseDialog(gameObject.main, "USER COUNT - " + GameSettings.userCount) {

    init {
        titleLabel.setAlignment(Align.center)

        val infoLabel = Label(
            "NO USER SELECTED, WANT TO SEE HOW BOT PLAYS",
            main.assets.skin,
            LABEL_STYLE
        ).apply {
            setAlignment(Align.center)
            setWrap(true)
        }

        // The label is wrapped and limited to 480 minus the dialog's pad, so the long question
        // breaks onto several lines.
        contentTable.add(infoLabel).width(CONTENT_WIDTH - pad)

        val noButton = TextButton("NO", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // NO switches the screen without hiding the dialog.
                    main.setScreen(main.homeScreen)
                    super.clicked(event, x, y)
                }
            })
        }
        buttonTable.add(noButton)
            .width(BUTTON_WIDTH)
            .height(buttonHeight)

        val yesButton = TextButton("YES", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // The automatic move is scheduled before the dialog hides.
                    board.scheduleAutoMove()
                    this@NoUserSelectedDialog.hide()
                    super.clicked(event, x, y)
                }
            })
        }
        buttonTable.add(yesButton)
            .width(BUTTON_WIDTH)
            .height(buttonHeight)

        buttonTable.padBottom(20f)
        pack()
        // The dialog starts fully transparent, so it stays invisible until it is shown.
        color.a = 0f
    }

    companion object {
        private const val CONTENT_WIDTH = 480f
        private const val LABEL_STYLE = "default-small"
        private const val BUTTON_WIDTH = 120f
    }
}
