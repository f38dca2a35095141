package app.prompts

import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame
import ui.dialog.BaseDialog

/**
 * A prompt with a header, a message, a footer and two buttons: the first runs onFirst, both close
 * the prompt. Subclasses lay the parts out in buildLayout().
 */
abstract class SelectionDialog(main: MainGame, skin: Skin) : BaseDialog(main) {
    val headerLabel = Label("", skin)
    val messageLabel = Label("", skin).apply { wrap = true; setAlignment(Align.center) }
    val footerLabel = Label("", skin)
    val firstButton = TextButton("", skin)
    val secondButton = TextButton("", skin)
    var contentHeight = 0f
    var buttonAreaHeight = 0f
    val buttonWidth = 200f
    var onFirst: () -> Unit = {}

    init {
        headerLabel.setAlignment(Align.center)
        setObject(firstButton, true)
        setObject(secondButton, false)
    }

    fun setTexts(header: String, message: String, footer: String, first: String, second: String) {
        headerLabel.setText(header)
        messageLabel.setText(message)
        footerLabel.setText(footer)
        firstButton.setText(first)
        secondButton.setText(second)
    }

    abstract fun buildLayout()

    override fun result(obj: Any?) {
        if (obj == true) onFirst()
    }
}
