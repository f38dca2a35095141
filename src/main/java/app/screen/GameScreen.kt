/*
 * Runs one game on screen for a configured set of players, some of them bots. Each call to show()
 * starts a new game: it sets the turn to the first side, builds one Player per participant and a
 * new GameBoard, and logs the start to analytics. resize() rebuilds the layout with one player
 * above the board and one below, then shows again any dialog that is open. Turn, mode and player
 * counts live in GameSettings, not on this screen. board and botOnlyDialog are set only in show(),
 * so resize() and onBackPressed() rely on show() having run first.
 */
package app.screen

import app.core2.SoundEffect as UiSound
import app.config.SettingKey
import app.config.GameSettings
import app.config.SoundEffect
import app.config.ThemeAssets
import app.core.GameObject
import app.dialog3.NoUserSelectedDialog
import app.dialog3.OptionsDialog
import app.dialog3.QuitDialog
import app.dialog3.ResultDialog
import app.model.PlayerSide
import app.screens.BaseScreen
import app.screens.Layout
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Table
import game.board2.GameBoard
import game.board2.Player

class GameScreen(gameObject: GameObject, showBackButton: Boolean) : BaseScreen(gameObject.main, showBackButton) {
    private val game = gameObject
    private val praiseSounds = listOf(SoundEffect.AWESOME, SoundEffect.BRILLIANT, SoundEffect.EXCELLENT)
    lateinit var board: GameBoard
    val players = ArrayList<Player>()
    private val boardTable = Table()
    val resultDialog = ResultDialog(game)
    val quitDialog = QuitDialog(game, this)
    private lateinit var botOnlyDialog: NoUserSelectedDialog
    val theme = ThemeAssets(game.assets)

    init {
        // Registers this screen on the game object so other code can reach it through
        // game.gameScreen.
        game.gameScreen = this
        OptionsDialog(game)
    }

    private fun reportGameStart() {
        main.logEvent(mapOf(
                "game" to game.game.name,
                "mode" to GameSettings.mode.toString(),
                "theme" to game.getPref(SettingKey.THEME).toString(),
                "variant" to GameSettings.boardShape.toString()
        ))
    }

    private fun showBotOnlyDialog() {
        botOnlyDialog.show(stage)
    }

    fun showResult(title: String = "") {
        // A non-empty title replaces the dialog's title and clears its content. An empty title
        // leaves both as they are.
        if (title.isNotEmpty()) {
            resultDialog.titleLabel.setText(title)
            resultDialog.contentTable.clear()
        }
        // The side to move has no move left, so the other side wins.
        val winner = otherPlayer(players[GameSettings.currentPlayer.ordinal])
        // The first flag is true only when users and bots are mixed. The second is true when the
        // winner is a human.
        resultDialog.showResult(GameSettings.userCount > 0 && GameSettings.botCount > 0, !winner.isBot(), winner.displayName() + " WON")
        resultDialog.show(stage)
        reportWin(winner.displayName() + " WON")
    }

    private fun reportWin(who: String) {
        game.logEvent(
                "mode", GameSettings.mode.toString(),
                "theme", game.getPref(SettingKey.THEME).toString(),
                "variant", GameSettings.boardShape.toString(),
                "who_won", who
        )
    }

    private fun reportScreenShown() {
        game.logEvent("mode", GameSettings.mode.toString(),
                "theme", game.getPref(SettingKey.THEME).toString(),
                "variant", GameSettings.boardShape.toString())
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Clears both tables first so that repeated resizes do not add duplicate rows.
        root.clear()
        boardTable.clear()
        boardTable.add(board)
        root.add(players[0]).row()
        root.add(boardTable).height(500f).row()
        root.add(players[1]).row()
        boardTable.toFront()
        root.padBottom(80f)
        // Dialogs that are on the stage are shown again after the relayout.
        if (resultDialog.hasParent()) resultDialog.show(stage)
        if (quitDialog.hasParent()) quitDialog.show(stage)
        if (botOnlyDialog.hasParent()) botOnlyDialog.show(stage)
    }

    override fun onBackPressed() {
        // Back is ignored while any dialog is open.
        if (!resultDialog.hasParent() && !botOnlyDialog.hasParent() && !quitDialog.hasParent()) {
            main.playSound(UiSound.CLICK)
            // In a bot-only game, auto moves stop while the quit dialog is open, and both players
            // are paused.
            if (isBotOnly()) board.setAutoMove(false)
            quitDialog.show(stage)
            players.forEach(Player::pause)
        }
    }

    override fun show() {
        Layout.setWorldHeight(800f)
        super.show()
        main.logEvent("game_screen_show_started")
        reportGameStart()
        // Every new game starts with the first side to move.
        GameSettings.currentPlayer = PlayerSide.FIRST
        root.defaults().pad(15f)
        players.clear()
        val playerCount = GameSettings.totalCount
        for (i in 0 until playerCount) {
            // Each player's bot flag is true only for indices below GameSettings.botCount. Later
            // code indexes players[1], so totalCount must be at least 2.
            players.add(Player(game, this, PlayerSide.values()[i], i < GameSettings.botCount))
        }
        board = GameBoard(game, this)
        // The back button sits inside the top player's area.
        backButton.setPosition(367f, 10f)
        backButton.width = 115f
        players[0].addActor(backButton)
        root.defaults().pad(10f)
        // The top player's avatar is drawn upside down.
        players[0].avatar().rotation = 180f
        players[0].refresh()
        players[1].refresh()
        // Detached from the last game's stage; show() fades them in from scratch.
        resultDialog.remove()
        quitDialog.remove()
        // Created after the board because it takes the new board.
        botOnlyDialog = NoUserSelectedDialog(game, board)
        if (GameSettings.userCount == 0) {
            // With no user, the dialog appears after 0.3 seconds instead of during show().
            stage.addAction(Actions.delay(0.3f, Actions.run(::showBotOnlyDialog)))
        }
        main.setInputEnabled(true)
        reportScreenShown()
        main.logEvent("game_screen_show_completed")
    }

    /** Returns the first player that is not [player], or [player] itself if there is none. */
    fun otherPlayer(player: Player): Player {
        // With two players this returns the other one. With one player it returns that player.
        return players.firstOrNull { it != player } ?: player
    }

    fun isBotOnly(): Boolean {
        return GameSettings.hasNoUser
    }

    fun playPraise() {
        // MathUtils.random(int) includes its bound, so random(2) yields 0, 1 or 2, and any of the
        // three sounds can play.
        game.playSound(praiseSounds[MathUtils.random(praiseSounds.size - 1)])
    }
}
