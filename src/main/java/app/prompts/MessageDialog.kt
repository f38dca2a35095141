package app.prompts

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame
import ui.dialog.BaseDialog

/**
 * A message with a header and two buttons; either closes the dialog.
 * Subclasses lay the parts out in buildLayout().
 */
abstract class MessageDialog(main: MainGame, skin: Skin) : BaseDialog(main) {
    val headerLabel = Label("", skin)
    val messageLabel = Label("", skin).apply { wrap = true; setAlignment(Align.center) }
    val primaryButton = TextButton("OK", skin)
    val secondaryButton = TextButton("CLOSE", skin)
    var contentHeight = 0f
    var buttonAreaHeight = 0f
    val buttonWidth = 200f

    init {
        headerLabel.setAlignment(Align.center)
        setObject(primaryButton, true)
        setObject(secondaryButton, false)
    }

    abstract fun buildLayout()
}
