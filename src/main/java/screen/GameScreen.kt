/*
 * Sets up and runs a tic-tac-toe match screen. show() creates the result and quit dialogs and
 * builds one PlayerPanel per configured player, humans first and then AI. It passes those panels
 * to a Board and logs the game settings. resize() then stacks the second panel, the board and the
 * first panel in the root table, so it needs show() to have run first. Back presses open the quit
 * dialog only when no other dialog or the tutorial is up.
 */
package screen

import app.core.GameObject
import app.screens.BaseScreen
import app.screens.Layout
import app.core2.SoundEffect
import app.ui.DialogSize
import app.data.AssetSet
import settings.ColourKey
import settings.GameSettings
import app.dialog.QuitDialog
import app.ui.OptionsDialog
import app.ui.ResultDialog
import app.ui.TutorialView
import model.Mark
import game.tictactoe.Board
import game.tictactoe.PlayerPanel
import app.widgets.Badge
import com.badlogic.gdx.scenes.scene2d.ui.Table

class GameScreen(val gameObject: GameObject, showBackButton: Boolean) :
    BaseScreen(gameObject.main, showBackButton) {

    val assetSet: AssetSet = AssetSet(gameObject.assets)
    private var ready: Boolean = false
    private lateinit var primaryGroup: Board
    private val playerPanels = ArrayList<PlayerPanel>()
    lateinit var resultDialog: ResultDialog
    private lateinit var confirmationDialog: QuitDialog
    private val tutorial: TutorialView = TutorialView(gameObject)
    private val table: Table = Table()
    private val badge: Badge = main.badgeFactory.createBadge(55f)

    init {
        gameObject.gameScreen = this
        OptionsDialog(gameObject)
    }


    /**
     * Any exception from logging goes to handleError, so a failed log call does not stop show().
     */
    private fun sendSettings() {
        try {
            gameObject.logEvent(
                "mode",
                GameSettings.mode.toString(),
                "difficulty",
                if (GameSettings.hasDifficulty) GameSettings.difficulty.toString() else "NONE"
            )
        } catch (e: Exception) {
            gameObject.handleError(e)
        }

    }

    private fun sendGameInfo() {
        // A LinkedHashMap keeps the keys in the order game, mode, difficulty; difficulty is logged
        // as NONE when the mode has none.
        val map : MutableMap<String, String> = LinkedHashMap()
        map["game"] = gameObject.game.name
        map["mode"] = GameSettings.mode.toString()
        map["difficulty"] = if (GameSettings.hasDifficulty) GameSettings.difficulty.toString() else "NONE"
        main.logEvent(map)

    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        root.defaults().pad(0f)
        // Needs at least two panels from show(); with fewer, this index throws.
        root.add(playerPanels[1]).row()
        table.clear()
        table.add(primaryGroup)
        root.add(table).width(480f).height(480f).row()
        root.add(playerPanels[0]).row()
        root.padBottom(120f)
        // Any dialog or tutorial still attached is shown again on the stage after the layout is
        // rebuilt.
        if (resultDialog.hasParent()) {
            resultDialog.show(stage)
        }
        if (confirmationDialog.hasParent()) {
            confirmationDialog.show(stage)
        }
        if (tutorial.hasParent()) {
            tutorial.show(stage)
        }
    }

    override fun onBackPressed() {
        // While a medium dialog is shown, back only plays a click. Otherwise the quit dialog opens
        // only if none of this screen's overlays is already up.
        if (!main.isDialogShown(DialogSize.MEDIUM)) {
            if (!confirmationDialog.hasParent() && !resultDialog.hasParent() && !tutorial.hasParent()) {
                confirmationDialog.show(stage)
                main.playSound(SoundEffect.CLICK)
            }
        } else {
            main.playSound(SoundEffect.CLICK)
        }
    }

    override fun show() {
        Layout.setWorldHeight(800f)
        super.show()
        main.logEvent("game_screen_show_started")
        sendGameInfo()
        resultDialog = ResultDialog(gameObject)
        confirmationDialog = QuitDialog(gameObject)
        // Clearing the panels lets a repeated show() start fresh instead of appending players.
        ready = false
        playerPanels.clear()

        GameSettings.currentPlayer = 0
        // Players below the human count are human-controlled, the rest are AI
        for (i in 0 until GameSettings.playerCount) {
            // With playerCount 2 and humanPlayers 1, panel 0 is human and panel 1 is AI.
            var isAi = true
            if (i < GameSettings.humanPlayers) {
                isAi = false
            }
            // Needs playerCount to be no larger than the number of Mark values.
            playerPanels.add(PlayerPanel(this, Mark.values()[i], isAi))
        }
        badge.setPosition(420f,-62f)
        // Panel 1 is laid out at the top by resize(), so the badge appears there.
        playerPanels[1].addActor(badge)
        primaryGroup = Board(this, playerPanels)

        // The tutorial opens only while this preference reads 0.
        if (gameObject.getPref(ColourKey.TODO) == 0) {
            tutorial.show(stage)
        }
        headerLabel.setText(
            (if (GameSettings.hasDifficulty) "D - " + GameSettings.difficulty.name else ""
                    )
        )
        main.setInputEnabled(true)
        sendSettings()
        main.logEvent("game_screen_show_completed")
    }


}
