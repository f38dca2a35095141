/*
 * Base for dialogs drawn in the skin's "dialog" style; each one is fixed in place, starts fully
 * transparent, and shares the padding and button height values.
 */
package ui.dialog

import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.calrator.gamebox.MainGame

abstract class BaseDialog(val main: MainGame, title: String = "") :
    Dialog(title, main.assets.skin, "dialog") {

    val pad = 10f
    val buttonHeight = 75f

    init {
        isMovable = false
        color.a = 0f
    }

    fun onDismiss() {}

}
