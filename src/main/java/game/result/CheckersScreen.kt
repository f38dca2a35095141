/*
 * Sets up a checkers screen with one player panel per side and a board view stacked in a column,
 * and runs the timer of the side to move on every frame. show() must run before render, resize or
 * onBackPressed, because it creates the quit dialog, the panels and the board that those methods
 * read. render pauses the timers while the result or quit dialog is on the stage. When the active
 * panel's timer bar shrinks to zero width, the board is reset. showResult opens the result dialog,
 * plays the win sound and logs the outcome.
 */
package game.result

import app.checkers.BoardView
import app.checkers.PlayerPanel
import app.core.GameObject
import app.core2.SoundEffect
import app.model.Player
import app.screens.BaseScreen
import app.screens.Layout
import app.skin.GameSettings
import app.skin.SoundEvent
import app.skin.PieceSkin
import dialogs.OptionsDialog
import dialogs.QuitDialog
import dialogs.ResultDialog

class CheckersScreen(val game: GameObject, showBackButton: Boolean) :
    BaseScreen(game.main, showBackButton) {

    val pieceSkin = PieceSkin(game.assets, game)
    val players: MutableList<PlayerPanel> = ArrayList()
    val resultDialog = ResultDialog(game)
    lateinit var boardView: BoardView
    lateinit var confirmationDialog: QuitDialog

    /**
     * Registers this screen on the game object as soon as it is built; the OptionsDialog is
     * constructed with the piece skin but not kept in a field here.
     */
    init {
        game.gameScreen = this
        OptionsDialog(game, pieceSkin)
    }

    /**
     * A non-empty title replaces the dialog's title and empties its content table, while the
     * default empty title keeps both as they are; winText is only logged here, not put into the
     * dialog.
     */
    fun showResult(winText: String, title: String = "") {
        if (title.isNotEmpty()) {
            resultDialog.titleLabel.setText(title)
            resultDialog.contentTable.clear()
        }
        resultDialog.show(stage)
        game.playSound(SoundEvent.WIN)
        // The winner is reported with the same mode and board_size keys that show() passes to
        // logAction.
        game.logEvent(
            "mode", GameSettings.gameMode.toString(),
            "board_size", GameSettings.boardSize.name,
            "winner", winText
        )
    }

    override fun render(delta: Float) {
        super.render(delta)
        if (resultDialog.hasParent() || confirmationDialog.hasParent())
            return
        // Panels are indexed by Player ordinal, which matches the order show() adds them from
        // Player.values(), so currentSide selects the panel of the side to move.
        players[boardView.currentSide.ordinal].updateTimer(delta)
        if (players[boardView.currentSide.ordinal].timerBar.width <= 0) {
            boardView.reset()
        }
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        topPanel.clear()
        // Builds the column top to bottom: first panel, then the board spanning two columns, then
        // the second panel; any open dialog is shown again so it sits on the resized stage.
        root.add(players[0]).row()
        root.add(boardView).colspan(2).row()
        root.add(players[1]).row()
        root.padBottom(100f)
        if (resultDialog.hasParent()) resultDialog.show(stage)
        if (confirmationDialog.hasParent())
            confirmationDialog.show(stage)
    }

    override fun onBackPressed() {
        // Back does nothing while either dialog is up, so the quit dialog is never stacked over
        // itself or over the result.
        if (confirmationDialog.hasParent() || resultDialog.hasParent()) return
        confirmationDialog.show(stage)
        main.playSound(SoundEffect.CLICK)
    }

    override fun show() {
        Layout.setWorldHeight(800f)
        super.show()
        confirmationDialog = QuitDialog(game)
        // Clearing first keeps a repeated show() from piling up a second set of panels.
        players.clear()
        for (player in Player.values())
            players.add(PlayerPanel(this, player, GameSettings.boardSize.pieceCount))
        backButton.width = 120f
        // The back button lives inside the first panel at fixed coordinates, so it moves with that
        // panel.
        backButton.setPosition(360f, 10f)
        players[0].addActor(backButton)
        boardView = BoardView(this, GameSettings.boardSize)
        game.logAction(
            "mode", GameSettings.gameMode.toString(),
            "board_size", GameSettings.boardSize.name
        )
        main.setInputEnabled(true)
    }

    // Brings the panel to the front and returns the first other panel, or the given one if there is none.
    fun findOpponent(player: PlayerPanel): PlayerPanel {
        player.toFront()
        return players.firstOrNull { it != player } ?: player
    }
}
