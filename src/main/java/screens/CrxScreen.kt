/*
 * Each show() starts a CRX game: it logs the current settings, builds a new Board and a new set of
 * the screen's four dialogs, and may open the bot-play or help dialog. resize() adds the board to
 * the root table and shows any open dialog again. onBackPressed() opens the quit dialog only when
 * no other dialog is up. announceWinner() logs the result with the same settings. The dialogs and
 * the board are lateinit and set only in show(), so resize(), onBackPressed() and announceWinner()
 * must not run before the first show().
 */
package screens

import app.core.GameObject
import app.core2.SoundEffect
import app.dialog.BotPlayDialog
import app.dialog.HelpDialog
import app.dialog.QuitDialog
import app.dialog.SettingsDialog
import app.dialog.WinDialog
import app.screens.BaseScreen
import app.screens.Layout
import app.ui.DialogSize
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import data.AssetStore
import data.CrxFactory
import data.SettingKey
import game.board.Board

/**
 * The CRX (chain reaction) screen. Built once at start, it registers itself as the game's screen;
 * every show() starts a new game on a new Board.
 */
class CrxScreen(val gameObject: GameObject, showBackButton: Boolean) : BaseScreen(gameObject.main, showBackButton) {
    /** Seats in the running game, users and bots; Board sets it. */
    var playerCount = 0
    val assets = AssetStore(gameObject.assets)
    /** The top bar's label shows whose turn it is. */
    val turnLabel: Label get() = headerLabel
    /**
     * Replaced by a new dialog on every show(); reading it before the first show() throws.
     */
    lateinit var resultDialog: WinDialog
    private lateinit var board: Board
    private lateinit var quitDialog: QuitDialog
    private lateinit var helpDialog: HelpDialog
    private lateinit var botPlayDialog: BotPlayDialog

    init {
        gameObject.gameScreen = this
        SettingsDialog(gameObject)
    }

    /**
     * A flat list of name, value pairs that logEvent receives in turn: three pairs (user_count,
     * bot_count and grid).
     */
    private fun settings(): Array<String> = arrayOf(
        "user_count", gameObject.getPref(SettingKey.PLAYER_COUNT).toString(),
        "bot_count", gameObject.getPref(SettingKey.BOT_COUNT).toString(),
        "grid", CrxFactory.currentDifficulty().toString()
    )

    override fun show() {
        Layout.setWorldHeight(800f)
        super.show()
        main.logEvent("game_screen_show_started")
        gameObject.logEvent(*settings())
        // The board is built before BotPlayDialog because that dialog is given the board.
        board = Board(gameObject, this)
        resultDialog = WinDialog(gameObject, assets)
        quitDialog = QuitDialog(gameObject)
        helpDialog = HelpDialog(gameObject)
        botPlayDialog = BotPlayDialog(gameObject, board)
        // With no user seats every seat is a bot, and the bot-play dialog opens through a stage
        // action 0.3 s after show().
        if (gameObject.getPref(SettingKey.PLAYER_COUNT) == 0) {
            stage.addAction(Actions.delay(0.3f, Actions.run { botPlayDialog.show(stage) }))
        }
        if (gameObject.getPref(SettingKey.TODO) == 0) {
            helpDialog.show(stage)
        }
        main.setInputEnabled(true)
        main.logEvent("game_screen_show_completed")
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        root.add(board).row()
        root.padBottom(75f)
        // Each dialog that is still on the stage is shown again so it is placed for the new size.
        for (dialog in listOf(resultDialog, quitDialog, helpDialog, botPlayDialog)) {
            if (dialog.hasParent()) dialog.show(stage)
        }
    }

    override fun onBackPressed() {
        // The click sound plays even when the press is then ignored.
        main.playSound(SoundEffect.CLICK)
        // Back does nothing while BaseGame marks a MEDIUM dialog as shown.
        if (main.isDialogShown(DialogSize.MEDIUM)) return
        if (listOf(resultDialog, quitDialog, helpDialog, botPlayDialog).none { it.hasParent() }) {
            quitDialog.show(stage)
        }
    }

    /**
     * Logs four pairs: the three from settings() and then who_won with the given text.
     */
    fun announceWinner(text: String) {
        gameObject.logEvent(*settings(), "who_won", text)
    }
}
