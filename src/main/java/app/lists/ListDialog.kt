package app.lists

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.calrator.gamebox.MainGame
import ui.dialog.BaseDialog

/**
 * A list of rows under a header, an action button and a close button; an empty list shows
 * emptyLabel instead. Subclasses lay the parts out in buildLayout().
 */
abstract class ListDialog(main: MainGame, skin: Skin) : BaseDialog(main) {
    val emptyLabel = Label("NOTHING HERE YET", skin)
    val headerLabel = Label("", skin)
    val items = ArrayList<Item>()
    val actionButton = TextButton("OK", skin)
    val closeButton = TextButton("CLOSE", skin)
    var contentHeight = 0f
    var buttonAreaHeight = 0f
    val buttonWidth = 200f

    init {
        setObject(actionButton, true)
        setObject(closeButton, false)
    }

    abstract fun buildLayout()

    abstract fun updateItemStyles(animate: Boolean)

    /** One row of the list: a line of text. */
    class Item(text: String, skin: Skin) : Table() {
        private val label = Label(text, skin)

        init {
            add(label).expandX().left()
        }

        fun setItemHeight(height: Float) {
            this.height = height
        }

        fun setTextColor(color: Color) {
            label.color = color
        }

        fun setLabelStyle(style: Label.LabelStyle) {
            label.style = style
        }
    }
}
