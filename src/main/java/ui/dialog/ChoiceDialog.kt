/*
 * Adapts SelectionDialog to a small-text message with a two-button row.
 */
package ui.dialog

import app.prompts.SelectionDialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

class ChoiceDialog(main: MainGame, skin: Skin) : SelectionDialog(main, skin) {

    init {
        messageLabel.setStyle(skin.get("default-small", Label.LabelStyle::class.java))
        buttonTable.defaults().pad(20f, 8f, 20f, 8f)
        padBottom(0f)
        padTop(10f)
    }

    /**
     * Rebuilds both tables from empty on every call, so repeated layouts never add duplicates:
     * header, message and footer are stacked 460 wide, then the first button is left-aligned
     * beside the second, with heights of 185 for the content and 80 for the button area.
     */
    override fun buildLayout() {
        contentTable.clearChildren()
        contentTable.add(headerLabel).width(460f).row()
        contentTable.add(messageLabel).width(460f).row()
        contentTable.add(footerLabel).row()
        contentHeight = 185f
        buttonAreaHeight = 80f
        buttonTable.clearChildren()
        buttonTable.add(firstButton).width(buttonWidth).height(buttonHeight).align(Align.left)
        buttonTable.add(secondButton).width(buttonWidth).height(buttonHeight)
    }
}
