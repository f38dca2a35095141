/*
 * Tests the checkers screen through GameHarness. Each test starts a fresh game, writes
 * GameSettings, sets the checkers screen and steps frames. It then taps squares by row and column
 * and checks where pieces stand, whose turn it is, which dialogs are on the stage and what was
 * logged. setUp() builds a custom position by moving the piece actors and then calling the board
 * view's reset twice. Helpers find squares and pieces by searching every actor on the stage, so
 * they throw when no square matches.
 */
package checkers

import app.checkers.BoardSquare
import app.checkers.Piece
import app.core.Game
import app.model.Board
import app.model.GameMode
import app.model.Player
import app.model.Theme
import app.options.ColorButton
import app.screens.GamesScreen
import app.skin.GameSettings
import app.skin.PrefKey
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame
import game.result.CheckersScreen
import harness.GameHarness
import harness.GameHarness.actors
import harness.GameHarness.all
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.step
import harness.GameHarness.texts
import harness.RecordingServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CheckersTest {
    private lateinit var main: MainGame
    private lateinit var services: RecordingServices
    private lateinit var screen: CheckersScreen

    /**
     * The harness restarts on every call, so the second play() in a test gets a new game. The
     * settings are written before setScreen so that show() reads them.
     */
    private fun play(mode: GameMode, board: Board = Board.SIX, mandatory: Boolean = true) {
        GameHarness.start().let { main = it.first; services = it.second }
        GameSettings.gameMode = mode
        GameSettings.boardSize = board
        GameSettings.isMandatoryCapture = mandatory
        GameSettings.isShowLegalMove = true
        // gameObjects is indexed by the Game ordinal.
        val obj = main.gameObjects[Game.CHECKERS.ordinal]
        main.setScreen(obj.gameScreen)
        screen = obj.gameScreen as CheckersScreen
        step(main)
    }

    private fun sq(row: Int, col: Int) =
        all(screen.stage).filterIsInstance<BoardSquare>().first { it.row == row && it.col == col }

    private fun at(row: Int, col: Int): Piece? = sq(row, col).piece

    /**
     * Counts only the pieces of that player that have a tile.
     */
    private fun count(player: Player) = all(screen.stage).filterIsInstance<Piece>().count { it.player == player && it.tile != null }

    /**
     * After each click, half a second of frames runs before the next check.
     */
    private fun tap(row: Int, col: Int) {
        click(sq(row, col))
        step(main, 0.5f)
    }

    /** Puts the pieces on the given squares (player, row, col), the others off the board; BOTTOM to move. */
    private fun setUp(vararg placed: Triple<Player, Int, Int>) {
        // Per player, the i-th piece goes to the i-th listed spot and every remaining piece is
        // parked at -500, -500.
        for (player in Player.values()) {
            val spots = placed.filter { it.first == player }
            all(screen.stage).filterIsInstance<Piece>().filter { it.player == player }.forEachIndexed { i, piece ->
                if (i < spots.size) sq(spots[i].second, spots[i].third).let { piece.setPosition(it.centerX(), it.centerY(), Align.center) }
                else piece.setPosition(-500f, -500f)
            }
        }
        // two passed turns rebuild the playable pieces for the new position
        screen.boardView.reset()
        screen.boardView.reset()
        // Removes any actions the two resets left on the board view.
        screen.boardView.clearActions()
    }

    private fun top(row: Int, col: Int) = Triple(Player.TOP, row, col)
    private fun bottom(row: Int, col: Int) = Triple(Player.BOTTOM, row, col)

    @Test
    fun optionsDialogOffersTheChoicesKeepsThemAndPlayOpensTheBoard() {
        main = GameHarness.start().first
        val obj = main.gameObjects[Game.CHECKERS.ordinal]
        obj.setupDialog.show(GameHarness.stage(main))
        step(main, 0.5f)
        assertTrue(texts(GameHarness.stage(main)).containsAll(listOf("SELECT OPTION", "MODE :", "BOARD :", "THEME :")))
        val boxes = actors(obj.setupDialog).filterIsInstance<CheckBox>()
        // Clicking the MANDATORY box turns mandatory capture off, while the SHOW box stays on.
        click(boxes.first { it.text.startsWith("MANDATORY") })
        assertFalse(GameSettings.isMandatoryCapture)
        assertTrue(GameSettings.isShowLegalMove)
        val selects = actors(obj.setupDialog).filterIsInstance<SelectBox<Any>>()
        selects.first { it.items.first() is Board }.selected = Board.EIGHT
        selects.first { it.items.first() is GameMode }.selected = GameMode.LOCAL_MULTI_PLAYER
        selects.first { it.items.first() is Theme }.selected = Theme.SCORE
        val colors = actors(obj.setupDialog).filterIsInstance<ColorButton>()
        assertEquals(4, colors.size)
        // The third colour button, index 2, is read back later as SELECTED_COLOR 2.
        click(colors[2])
        click(button(GameHarness.stage(main), "PLAY"))
        step(main)
        screen = main.screen as CheckersScreen
        // An EIGHT board has 8 x 8 = 64 squares and 12 pieces per side.
        assertEquals(64, all(screen.stage).filterIsInstance<BoardSquare>().size)
        assertEquals(12, count(Player.TOP))
        assertTrue(texts(screen.stage).containsAll(listOf("USER\n1 : 0", "USER\n2 : 0")))

        // Starting again with clearPrefs false reloads the saved prefs, so the dialog must show
        // every choice that was made.
        val again = GameHarness.start(clearPrefs = false).first.gameObjects[Game.CHECKERS.ordinal]
        assertFalse(actors(again.setupDialog).filterIsInstance<CheckBox>().first { it.text.startsWith("MANDATORY") }.isChecked)
        assertTrue(actors(again.setupDialog).filterIsInstance<CheckBox>().first { it.text.startsWith("SHOW") }.isChecked)
        assertTrue(actors(again.setupDialog).filterIsInstance<ColorButton>()[2].isChecked)
        assertEquals(2, again.getPref(PrefKey.SELECTED_COLOR))
        assertEquals(Theme.SCORE.ordinal, again.getPref(PrefKey.THEME))
    }

    @Test
    fun aManStepsForwardThenTheComputerMovesWhileTapsAreRefused() {
        play(GameMode.VS_COMPUTER)
        tap(1, 1)
        tap(2, 2)
        assertEquals(Player.BOTTOM, at(2, 2)?.player)
        assertEquals(Player.TOP, screen.boardView.currentSide)
        // the player cannot move the computer's pieces while it thinks
        click(sq(4, 0))
        click(sq(3, 1))
        step(main, 0.3f)
        assertEquals(null, at(3, 1))
        // After a further 1.5 s exactly one of TOP's six front squares on the SIX board is empty,
        // and TOP still has all 6 pieces.
        step(main, 1.5f)
        assertEquals(Player.BOTTOM, screen.boardView.currentSide)
        val moved = listOf(5 to 1, 5 to 3, 5 to 5, 4 to 0, 4 to 2, 4 to 4).count { at(it.first, it.second) == null }
        assertEquals(1, moved)
        assertEquals(6, count(Player.TOP))
    }

    @Test
    fun theMoveTimerPassesTheTurn() {
        play(GameMode.LOCAL_MULTI_PLAYER)
        // After 23 one-second frames BOTTOM still has the turn; after 25 the timer has run out and
        // TOP has it.
        repeat(23) { screen.render(1f) }
        assertEquals(Player.BOTTOM, screen.boardView.currentSide)
        repeat(2) { screen.render(1f) }
        assertEquals(Player.TOP, screen.boardView.currentSide)
    }

    @Test
    fun takingTheLastPieceEndsTheGameWithCounts() {
        play(GameMode.VS_COMPUTER)
        setUp(bottom(2, 2), top(3, 3))
        // Five removePiece calls leave the TOP panel at one piece, so jumping 3,3 from 2,2 to 4,4
        // ends the game.
        repeat(5) { screen.players[Player.TOP.ordinal].removePiece() }
        tap(2, 2)
        tap(4, 4)
        assertTrue(screen.resultDialog.hasParent())
        assertEquals("YOU WON BY 6 MAN :)", screen.resultDialog.titleLabel.text.toString())
        assertTrue(texts(screen.stage).containsAll(listOf("PLAYED WITH AI : 1", "TOTAL WIN : 1")))
        // The winner is read from the last logged event, the one showResult sends.
        assertEquals("BOTTOM", services.events.last().second["winner"])
        // REPLAY closes the dialog and brings back all 6 pieces of each side.
        click(button(screen.stage, "REPLAY"))
        step(main)
        assertFalse(screen.resultDialog.hasParent())
        assertEquals(6, count(Player.TOP))
        assertEquals(6, count(Player.BOTTOM))
    }

    @Test
    fun aSideWithoutAMoveEndsTheGameAndHomeLeaves() {
        play(GameMode.LOCAL_MULTI_PLAYER, mandatory = false)
        // After 2,4 moves to 3,3, TOP's only man at 4,4 has both forward squares taken. Its jump
        // to 2,2 is blocked, and 2,6 lies off the six-column board.
        setUp(bottom(3, 5), bottom(2, 4), bottom(2, 2), top(4, 4))
        tap(2, 4)
        tap(3, 3)
        assertTrue(screen.resultDialog.hasParent())
        assertEquals("NO MOVE LEFT", screen.resultDialog.titleLabel.text.toString())
        click(button(screen.stage, "HOME"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun backOpensTheQuitDialog() {
        play(GameMode.VS_COMPUTER)
        // Back opens the quit dialog. NO closes it. After one move, RESTART puts the man back on
        // 1,1. YES leaves for the games screen and logs no_one as the winner.
        GameHarness.key(screen.stage, Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(texts(screen.stage).contains("WANT TO QUIT THIS GAME ?"))
        click(button(screen.stage, "NO"))
        step(main, 0.5f)
        assertFalse(screen.confirmationDialog.hasParent())
        tap(1, 1)
        tap(2, 2)
        GameHarness.key(screen.stage, Input.Keys.BACK)
        step(main, 0.5f)
        click(button(screen.stage, "RESTART"))
        step(main)
        assertEquals(Player.BOTTOM, at(1, 1)?.player)
        assertEquals(null, at(2, 2))
        GameHarness.key(screen.stage, Input.Keys.BACK)
        step(main, 0.5f)
        click(button(screen.stage, "YES"))
        assertTrue(main.screen is GamesScreen)
        assertEquals("no_one", services.events.last().second["winner"])
    }

    @Test
    fun menStepForwardOnlyAreCrownedOnTheFarRowAndKingsMoveBack() {
        play(GameMode.LOCAL_MULTI_PLAYER)
        // The man on 3,3 may not step back to 2,2. It reaches 5,5, the last row of the SIX board,
        // and is crowned, then steps back to 4,4. TOP's man uses the turns in between.
        setUp(bottom(3, 3), top(5, 1))
        tap(3, 3)
        tap(2, 2)
        assertEquals(null, at(2, 2))
        tap(3, 3)
        tap(4, 4)
        tap(5, 1)
        tap(4, 0)
        tap(4, 4)
        tap(5, 5)
        assertTrue(at(5, 5)!!.isKing)
        tap(4, 0)
        tap(3, 1)
        tap(5, 5)
        tap(4, 4)
        assertTrue(at(4, 4)!!.isKing)
    }

    @Test
    fun aCaptureJumpsAndAChainOfOneWayGoesOnByItself() {
        play(GameMode.LOCAL_MULTI_PLAYER)
        // After the jump over 1,1 to 2,2, the only further jump, over 3,3 to 4,4, plays without a
        // tap. That leaves TOP one piece and passes the turn.
        setUp(bottom(0, 0), top(1, 1), top(3, 3), top(5, 1))
        tap(0, 0)
        tap(2, 2)
        step(main, 0.5f)
        assertEquals(Player.BOTTOM, at(4, 4)?.player)
        assertEquals(1, count(Player.TOP))
        assertEquals(Player.TOP, screen.boardView.currentSide)
    }

    @Test
    fun aChainWithAChoiceGoesOnOnlyWithTheCapturingPiece() {
        play(GameMode.LOCAL_MULTI_PLAYER, Board.EIGHT, mandatory = false)
        // After the jump to 2,4 BOTTOM keeps the turn, with further jumps open over 3,3 or 3,5.
        // The tap moving 2,0 over 3,1 is refused, and only 2,4 may go on.
        setUp(bottom(0, 2), bottom(2, 0), top(1, 3), top(3, 3), top(3, 5), top(3, 1))
        tap(0, 2)
        tap(2, 4)
        assertEquals(Player.BOTTOM, screen.boardView.currentSide)
        tap(2, 0)
        tap(4, 2)
        assertEquals(Player.BOTTOM, at(2, 0)?.player)
        tap(2, 4)
        tap(4, 2)
        assertEquals(Player.BOTTOM, at(4, 2)?.player)
        assertEquals(null, at(3, 3))
        assertEquals(Player.TOP, screen.boardView.currentSide)
    }

    @Test
    fun withMandatoryCaptureOnlyACaptureMayBePlayed() {
        play(GameMode.LOCAL_MULTI_PLAYER)
        // While 2,2 can take 3,3, the plain moves 0,4 to 1,5 and 2,2 to 3,1 are refused. Without
        // mandatory capture the first one is played.
        setUp(bottom(2, 2), bottom(0, 4), top(3, 3), top(5, 1))
        tap(0, 4)
        tap(1, 5)
        assertEquals(null, at(1, 5))
        tap(2, 2)
        tap(3, 1)
        assertEquals(null, at(3, 1))
        tap(2, 2)
        tap(4, 4)
        assertEquals(Player.BOTTOM, at(4, 4)?.player)

        play(GameMode.LOCAL_MULTI_PLAYER, mandatory = false)
        setUp(bottom(2, 2), bottom(0, 4), top(3, 3), top(5, 1))
        tap(0, 4)
        tap(1, 5)
        assertEquals(Player.BOTTOM, at(1, 5)?.player)
    }

    @Test
    fun theComputerFinishesAChainWithAChoice() {
        play(GameMode.VS_COMPUTER, Board.EIGHT)
        // TOP's man on 7,3 ends on 1,1 by jumping through 5,5 and 3,3. This takes 6,4, 4,4 and 2,2
        // and leaves BOTTOM two pieces.
        setUp(bottom(6, 4), bottom(4, 4), bottom(4, 6), bottom(2, 2), bottom(0, 6), top(7, 3))
        tap(0, 6)
        tap(1, 5)
        step(main, 3f)
        assertEquals(Player.TOP, at(1, 1)?.player)
        assertEquals(2, count(Player.BOTTOM))
        assertEquals(Player.BOTTOM, screen.boardView.currentSide)
    }
}
