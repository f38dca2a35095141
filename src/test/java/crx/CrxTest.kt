/*
 * Drives the CRX game end to end through GameHarness. Each test starts the app, writes seat counts
 * and the help flag to prefs, fixes the grid size and opens the game screen. It then clicks board
 * cells or dialog buttons and advances frames with step before checking cell contents, the turn
 * label, dialogs on the stage and saved prefs. The board is the imported top-level board read as
 * board[row][col], so cell and tap only make sense after a screen has been opened. Every click is
 * followed by a step so bursts, turn changes and dialogs have settled before the next assertion.
 */
package crx

import app.core.Game
import app.core.GameObject
import app.dialog.BotPlayDialog
import app.dialog.HelpDialog
import app.dialog.QuitDialog
import app.dialog.SettingsDialog
import app.dialog.WinDialog
import app.screens.GamesScreen
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.calrator.gamebox.MainGame
import data.CrxFactory
import data.SettingKey
import game.board.board
import game.difficulty.Difficulty
import harness.GameHarness
import harness.GameHarness.all
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import screens.CrxScreen

class CrxTest {
    /**
     * Reassigned by play and by the second start in the settings test; the getters below read it
     * on every access, so they follow the current app.
     */
    private lateinit var main: MainGame

    /**
     * Indexes gameObjects by the enum ordinal, so that list must be ordered like Game.
     */
    private val game: GameObject get() = main.gameObjects[Game.CRX.ordinal]
    private val screen: CrxScreen get() = main.screen as CrxScreen
    private val turn: String get() = screen.turnLabel.text.toString()

    /** Starts the app and opens CRX on the MINI grid (4 columns, 6 rows) with these seats. */
    private fun play(users: Int, bots: Int, helpSeen: Int = 1) {
        // start returns a pair whose first element is the running MainGame.
        main = GameHarness.start().first
        game.setPref(SettingKey.PLAYER_COUNT, users)
        game.setPref(SettingKey.BOT_COUNT, bots)
        // A value of 1 keeps the help dialog closed; theHelpDialogShowsUntilGotIt passes 0 to make
        // it show on entry.
        game.setPref(SettingKey.TODO, helpSeen)
        // Set before setScreen so the board is built as 4 columns by 6 rows.
        CrxFactory.setDifficulty(Difficulty.MINI)
        main.setScreen(game.gameScreen)
        step(main)
    }

    /**
     * One second of frames after each click lets a chain of bursts and the turn switch finish
     * before the next cell is tapped.
     */
    private fun tap(vararg cells: Pair<Int, Int>) = cells.forEach { (row, col) ->
        click(board[row][col])
        step(main, 1f)
    }

    /**
     * The player is the zero-based seat, so "2p0" means two balls owned by USER 1.
     */
    private fun cell(row: Int, col: Int) = board[row][col].let { if (it.count == 0) "-" else "${it.count}p${it.player}" }

    /**
     * singleOrNull gives null both when no such actor is on the stage and when more than one is.
     */
    private inline fun <reified T> shown() = all(stage(main)).filterIsInstance<T>().singleOrNull()

    /** Two users: user 1 takes user 2's only cell through a chain and wins. */
    private fun winAsUser1() = tap(0 to 0, 0 to 1, 5 to 3, 0 to 1, 0 to 0)

    @Test
    fun settingsDialogKeepsUsersBotsAndGridAndPlayOpensThatGrid() {
        main = GameHarness.start().first
        step(main)
        // The game's menu entry is found through its "CRX" label, whose parent Table also holds
        // the clickable Image.
        val icon = all(stage(main)).filterIsInstance<Label>().first { it.text.toString() == "CRX" }.parent as Table
        click(icon.children.first { it is Image })
        step(main, 0.5f)
        assertTrue((game.setupDialog as SettingsDialog).hasParent())
        // The destructuring relies on the stage holding exactly these three select boxes in the
        // order users, bots, grid.
        val (users, bots, grid) = all(stage(main)).filterIsInstance<SelectBox<Any>>()
        users.selected = 3
        assertEquals(listOf(0, 1, 2, 3, 4, 5), bots.items.toList())
        bots.selected = 2
        grid.selected = Difficulty.SMALL
        click(button(stage(main), "PLAY"))
        step(main)
        assertEquals(Difficulty.SMALL.rows, board.size)
        assertEquals(Difficulty.SMALL.columns, board[0].size)
        // 3 users plus 2 bots give 5 seats.
        assertEquals(5, screen.playerCount)

        // The grid is put back to MINI before restarting without clearing prefs, so SMALL at the
        // end can only come from what was saved.
        CrxFactory.setDifficulty(Difficulty.MINI)
        main = GameHarness.start(clearPrefs = false).first
        assertEquals(3, game.getPref(SettingKey.PLAYER_COUNT))
        assertEquals(2, game.getPref(SettingKey.BOT_COUNT))
        assertEquals(Difficulty.SMALL, CrxFactory.currentDifficulty())
    }

    @Test
    fun aTapPlacesABallOnAnEmptyOrOwnCellAndAnOpponentsCellRefuses() {
        play(users = 2, bots = 0)
        assertEquals("TURN : USER 1", turn)
        tap(2 to 1)
        assertEquals("1p0", cell(2, 1))
        assertEquals("TURN : USER 2", turn)
        // USER 2 taps USER 1's ball: nothing changes and the turn stays with USER 2.
        tap(2 to 1)
        assertEquals("1p0", cell(2, 1))
        assertEquals("TURN : USER 2", turn)
        // USER 2 plays elsewhere, then USER 1 adds to its own cell, raising it to two balls.
        tap(3 to 2, 2 to 1)
        assertEquals("1p1", cell(3, 2))
        assertEquals("2p0", cell(2, 1))
    }

    @Test
    fun aFullCellExplodesTakesItsNeighboursOverAndChains() {
        play(users = 2, bots = 0)
        // Alternating turns leave (0,0) with one USER 1 ball, (1,0) with one USER 2 ball and (0,1)
        // with two USER 2 balls, which is the edge capacity of 2, while (3,1) keeps USER 2 on the
        // board.
        tap(0 to 0, 1 to 0, 5 to 3, 0 to 1, 5 to 0, 0 to 1, 3 to 3, 3 to 1)
        assertEquals("2p1", cell(0, 1))
        tap(0 to 0)
        // (0,0) bursts into (1,0), taking user 2's ball, and into the full (0,1), which bursts on.
        assertEquals(listOf("1p0", "2p0", "-", "1p0", "1p0"), listOf(cell(0, 0), cell(1, 0), cell(0, 1), cell(0, 2), cell(1, 1)))
        // USER 2 still owns (3,1), so nobody has won and the turn passes normally.
        assertEquals("1p1", cell(3, 1))
        assertEquals("TURN : USER 2", turn)
        assertTrue(shown<WinDialog>() == null)
    }

    @Test
    fun theLastPlayerLeftWinsAndTheWinDialogReplaysOrGoesHome() {
        play(users = 2, bots = 0)
        winAsUser1()
        // The !! fails the test unless exactly one WinDialog is on the stage.
        assertTrue(shown<WinDialog>()!!.hasParent())
        assertTrue(texts(stage(main)).contains("USER 1 WON"))
        click(button(stage(main), "REPLAY"))
        step(main)
        // REPLAY empties the board and gives the first move back to USER 1.
        assertEquals("-", cell(0, 0))
        assertEquals("TURN : USER 1", turn)
        winAsUser1()
        click(button(stage(main), "HOME"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun botsPlayByThemselvesAndTapsWaitForTheirMove() {
        play(users = 1, bots = 1)
        // Half a second after the user's move the bot is to play.
        click(board[2][1])
        step(main, 0.5f)
        assertEquals("TURN : BOT 2", turn)
        // This click lands during the bot's turn and is ignored; after another second the bot has
        // exactly one ball and the turn is back with USER 1.
        click(board[3][1])
        assertEquals("-", cell(3, 1))
        step(main, 1f)
        assertEquals(1, board.flatten().count { it.count > 0 && it.player == 1 })
        assertEquals("TURN : USER 1", turn)
    }

    @Test
    fun withNoUsersTheBotPlayDialogStartsTheBots() {
        play(users = 0, bots = 2)
        // With no users, the bots wait behind BotPlayDialog and the board stays empty until YES is
        // pressed.
        step(main, 2f)
        assertTrue(shown<BotPlayDialog>()!!.hasParent())
        assertTrue(texts(stage(main)).contains("USER COUNT - 0"))
        assertTrue(board.flatten().none { it.count > 0 })
        click(button(stage(main), "YES"))
        step(main, 2.5f)
        // Both bot seats, 0 and 1, have placed balls.
        assertTrue(board.flatten().any { it.count > 0 && it.player == 0 })
        assertTrue(board.flatten().any { it.count > 0 && it.player == 1 })
    }

    @Test
    fun backOpensTheQuitDialogWithNoRestartAndYes() {
        play(users = 2, bots = 0)
        // The hardware BACK key opens the same quit dialog as the on-screen BACK button.
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(texts(stage(main)).contains("WANT TO QUIT THIS GAME ?"))
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        assertTrue(shown<QuitDialog>() == null)
        // A ball is placed first so that RESTART can be seen to empty the board.
        tap(2 to 2)
        click(button(stage(main), "BACK"))
        step(main, 0.5f)
        click(button(stage(main), "RESTART"))
        step(main)
        assertTrue(main.screen is CrxScreen)
        assertEquals("-", cell(2, 2))
        click(button(stage(main), "BACK"))
        step(main, 0.5f)
        click(button(stage(main), "YES"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun theHelpDialogShowsUntilGotIt() {
        play(users = 2, bots = 0, helpSeen = 0)
        assertTrue(texts(stage(main)).contains("WHAT IS IT ?"))
        // While the help dialog is open, BACK does not bring up the quit dialog.
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(shown<QuitDialog>() == null)
        click(button(stage(main), "GOT IT"))
        step(main, 0.5f)
        assertTrue(shown<HelpDialog>() == null)
        assertEquals(1, game.getPref(SettingKey.TODO))
        // Reopening the screen with the saved flag at 1 does not show help again.
        main.setScreen(game.gameScreen)
        step(main)
        assertTrue(shown<HelpDialog>() == null)
    }

    @Test
    fun capacityIsOneInACornerTwoOnAnEdgeAndThreeInside() {
        play(users = 2, bots = 0)
        // addToken is called directly: it returns false while the count stays at or below capacity
        // and true on the next ball, which empties the cell. For example, a corner returns false
        // once, then true.
        for ((cell, capacity) in listOf(board[0][0] to 1, board[5][3] to 1, board[0][2] to 2, board[3][0] to 2, board[2][1] to 3)) {
            repeat(capacity) { assertFalse(cell.addToken(0)) }
            assertTrue(cell.addToken(0))
            assertEquals(0, cell.count)
        }
    }

    @Test
    fun anEliminatedPlayerLosesTheTurnWhileTheOthersPlayOn() {
        play(users = 3, bots = 0)
        // With three users, USER 1's last tap bursts (0,0) into the full (0,1), which bursts too,
        // leaving USER 2 with no balls.
        tap(0 to 0, 0 to 1, 5 to 3, 5 to 0, 0 to 1, 4 to 3, 0 to 0)
        assertFalse(board.flatten().any { it.count > 0 && it.player == 1 })
        assertEquals("TURN : USER 3", turn)
        // USER 3 moves, then USER 1; the turn then skips the eliminated USER 2 and goes to USER 3.
        tap(3 to 2)
        assertEquals("TURN : USER 1", turn)
        tap(3 to 1)
        assertEquals("TURN : USER 3", turn)
        assertTrue(shown<WinDialog>() == null)
    }
}
