/*
 * Hosts a Dots and Boxes round. Construction registers the screen as the game object's gameScreen
 * and builds the setup dialog. Each show() rebuilds the header, the player panel, a board sized
 * from DotsAndBoxesFactory.gridSize and both dialogs, so every entry starts clean. resize() lays
 * these out in the root table and re-shows any dialog that was open.
 */
package app.game.screen

import app.core.GameObject
import app.core2.SoundEffect
import app.dialog.QuitDialog
import app.game.DotsAndBoxesFactory
import app.game.GameAssets
import app.game.ResultDialog
import app.game.SetupDialog
import app.game.ui.GameBoard
import app.game.ui.GameHeader
import app.game.ui.PlayerPanel
import app.screens.BaseScreen
import com.badlogic.gdx.scenes.scene2d.ui.Dialog

/**
 * The Dots and Boxes screen. Built once at start-up: it registers itself as the game object's
 * screen and builds the setup dialog; each show() builds a fresh header, panel and board.
 */
class DotsAndBoxesScreen(private val gameObject: GameObject) : BaseScreen(gameObject.main, false) {
    private val gameAssets = GameAssets(gameObject.assets)
    /**
     * These exist only after the first show(), so the getters, resize() and onBackPressed() need
     * show() to have run.
     */
    private lateinit var header: GameHeader
    private lateinit var panel: PlayerPanel
    private lateinit var board: GameBoard
    private lateinit var resultDialog: ResultDialog
    private lateinit var menuDialog: QuitDialog

    init {
        gameObject.gameScreen = this
        SetupDialog(gameObject)
    }

    fun getGameAssets(): GameAssets = gameAssets

    fun getGameObject(): GameObject = gameObject

    fun getResultDialog(): ResultDialog = resultDialog

    fun getMenuDialog(): Dialog = menuDialog

    fun onGameOver(text: String) {
        // Example: a round on GRID_4X4 logs grid "4 X 4", with winner set to the text passed in.
        gameObject.logEvent("grid", DotsAndBoxesFactory.gridSize.toString(), "winner", text)
    }

    override fun show() {
        super.show()
        main.logEvent("game_screen_show_started")
        header = GameHeader(main, this)
        // The header's title is the turn label.
        panel = PlayerPanel(gameObject, gameAssets, header.getTitle())
        board = GameBoard(this, DotsAndBoxesFactory.gridSize, panel)
        resultDialog = ResultDialog(gameObject)
        menuDialog = QuitDialog(gameObject)
        // The panel is set before input is enabled, so no move comes before it.
        panel.updatePanel(0, true, 0)
        main.setInputEnabled(true)
        main.logEvent("game_screen_show_completed")
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        root.defaults().pad(0f)
        root.top()
        root.add(header).width(480f).height(50f).row()
        root.add(panel).width(480f).height(panel.height).padTop(10f).row()
        root.add(board).width(board.width).height(board.height).padTop(20f).expandY().top()
        // An open dialog stays attached across a resize; showing it again places it on the stage
        // for the new size.
        if (resultDialog.hasParent()) {
            resultDialog.show(stage)
        }
        if (menuDialog.hasParent()) {
            menuDialog.show(stage)
        }
    }

    override fun onBackPressed() {
        // The menu opens only when neither dialog is up, so back does nothing while the result is
        // shown.
        if (!menuDialog.hasParent() && !resultDialog.hasParent()) {
            menuDialog.show(stage)
            main.playSound(SoundEffect.CLICK)
        }
    }
}
