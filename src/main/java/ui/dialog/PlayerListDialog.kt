/*
 * Lays out a list dialog that shows either an empty-state label or a header followed by one
 * fixed-height row per item. A close button is added in both cases. updateItemStyles gives every
 * item the same small, faded grey text.
 */
package ui.dialog

import app.lists.ListDialog
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

class PlayerListDialog(
    main: MainGame,
    skin: Skin,
) : ListDialog(main, skin) {

    init {
        titleLabel.setAlignment(Align.center)
        contentTable.defaults().pad(10f, 5f, 5f, 0f)
        buttonTable.defaults().pad(5f)
        padBottom(20f)
        padTop(0f)
    }

    override fun buildLayout() {
        contentTable.clearChildren()
        buttonTable.clearChildren()
        contentHeight = 180f
        buttonAreaHeight = 80f
        // With no items, only emptyLabel is shown and the action button is left out; the close
        // button is added afterwards in both branches, so an empty list still offers a way to
        // dismiss it.
        if (items.isEmpty()) {
            contentTable.add(emptyLabel).width(460f)
        } else {
            contentTable.add(headerLabel).width(460f).padBottom(20f).row()
            for (item in items) {
                // Each item is set to 70 high before it is added, so for example three items fill
                // 210 below the header.
                item.setItemHeight(70f)
                contentTable.add(item).width(460f).row()
            }
            buttonTable.add(actionButton).width(buttonWidth).height(buttonHeight).padTop(10f).row()
        }
        buttonTable.add(closeButton).width(buttonWidth).height(buttonHeight).row()
    }

    override fun updateItemStyles(animate: Boolean) {
        for (item in items) {
            // Every item gets the same small label style and a grey at alpha 0.4 (a copy, so the shared
            // Color.GRAY stays as it is).
            item.setTextColor(Color.GRAY.cpy().apply { a = .4f })
            item.setLabelStyle(skin.get("default-small", Label.LabelStyle::class.java))
        }
    }
}
