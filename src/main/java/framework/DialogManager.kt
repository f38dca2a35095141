package framework

import app.prompts.SelectionDialog
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog

/**
 * The app's own dialogs (the rate prompt and the others registered at start). At most one is open;
 * show(stage) puts it back on a screen's new stage.
 */
class DialogManager(private val game: BaseGame) {
    private val registered = ArrayList<Dialog>()
    private var open: Dialog? = null

    fun register(vararg dialogs: Dialog) {
        registered.addAll(dialogs)
    }

    fun post(dialog: Dialog) {
        registered.add(dialog)
    }

    fun isOpen(): Boolean = open?.hasParent() == true

    fun show(stage: Stage) {
        open?.let { if (it.hasParent() && it.stage != stage) it.show(stage) }
    }

    /** Asks the player to rate the app: RATE opens the store page, LATER closes the prompt. */
    fun rate(stage: Stage) {
        val dialog = registered.filterIsInstance<SelectionDialog>().firstOrNull() ?: return
        dialog.setTexts("RATE US", "Enjoying the games? Rate them in the store.", "", "RATE", "LATER")
        dialog.onFirst = { game.rate() }
        dialog.buildLayout()
        open = dialog
        dialog.show(stage)
    }

    fun hideDialog(stage: Stage?) {
        open?.hide()
        open = null
    }
}
