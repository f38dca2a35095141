/*
 * Adapts MessageDialog to a small-text message shown above a row holding a primary and a secondary
 * button.
 */
package ui.dialog

import app.prompts.MessageDialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

class InfoDialog(main: MainGame, skin: Skin) : MessageDialog(main, skin) {

    init {
        messageLabel.setStyle(skin.get("default-small", Label.LabelStyle::class.java))
        buttonTable.defaults().pad(20f, 8f, 20f, 8f)
        padTop(10f)
        padBottom(0f)
    }

    /**
     * Clears and refills both tables on every call: header and message are stacked 460 wide,
     * heights are set to 150 for the content and 70 for the buttons, and the primary button sits
     * first with the secondary left-aligned after it.
     */
    override fun buildLayout() {
        contentTable.clearChildren()
        contentTable.add(headerLabel).width(460f).row()
        contentTable.add(messageLabel).width(460f).row()
        contentHeight = 150f
        buttonAreaHeight = 70f
        buttonTable.clearChildren()
        buttonTable.add(primaryButton).width(buttonWidth).height(buttonHeight)
        buttonTable.add(secondaryButton).width(buttonWidth).height(buttonHeight).align(Align.left)
    }
}
