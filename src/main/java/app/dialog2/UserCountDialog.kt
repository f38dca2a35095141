/*
 * Asks whether to continue with no user selected, under a title built from the stored player
 * count. Unlike QuitDialog, its buttons attach their own ClickListeners instead of using setObject
 * and result. As a result, each listener plays the click sound itself.
 */
package app.dialog2

import app.core.GameObject
import app.core2.SoundEffect
import app.ludo.GameKeys
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import ui.dialog.BaseDialog

class UserCountDialog(gameObject: GameObject) : BaseDialog(gameObject.main, "USER COUNT - ${gameObject.getPref(GameKeys.PLAYER_COUNT)}") {

    init {
        titleLabel.setAlignment(Align.center)

        Label("NO USER SELECTED, WANT TO SEE HOW BOT PLAYS", main.assets.skin, "default-small").apply {
            setAlignment(Align.center)
            setWrap(true)
            contentTable.add(this).width(480f - pad)
        }

        TextButton("NO", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)

                    // NO switches straight to the home screen, without hiding the dialog or
                    // calling prepareScreenChange.
                    main.setScreen(main.homeScreen)
                    super.clicked(event, x, y)
                }
            })
            buttonTable.add(this).width(120f).height(buttonHeight)
        }

        TextButton("YES", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // YES only hides the dialog, so play continues on the current screen.
                    hide()
                    super.clicked(event, x, y)
                }
            })
            buttonTable.add(this).width(120f).height(buttonHeight)
        }

        // The bottom padding keeps the button row off the dialog's lower edge.
        buttonTable.padBottom(20f)

        pack()

        // The dialog starts fully transparent until its alpha is raised when it is shown.
        color.a = 0f
    }
}
