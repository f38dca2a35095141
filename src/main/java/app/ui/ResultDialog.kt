package app.ui

import app.core.GameObject
import ui.dialog.BaseDialog

/**
 * The tic-tac-toe match result dialog. The game plays rounds without end, so nothing shows it;
 * the screen only checks whether it is open.
 */
class ResultDialog(gameObject: GameObject) : BaseDialog(gameObject.main, "RESULT")
