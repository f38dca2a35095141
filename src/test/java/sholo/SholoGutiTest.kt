/*
 * Drives the Sholo Guti game end to end by starting the app, tapping its actors and advancing
 * time, then checking pieces, turn and dialogs. The helpers build on one another: play returns a
 * started MainGame showing the board, board reads it from the GameScreen, pieces, dot and at find
 * board children by row and column, and tap clicks a dot and then steps so the move can play out.
 * arrange and recordSounds reach private fields by reflection, so they must run after play and
 * before the moves they prepare. Turn order is read from the shared GameSettings.currentPlayer
 * after each step.
 */
package sholo

import app.config.SettingKey
import app.config.GameMode
import app.config.GameSettings
import app.config.SoundEffect
import app.core.Game
import app.core.GameObject
import app.core.SoundPlayer
import app.model.BoardShape
import app.model.PlayerSide
import app.screen.GameScreen
import app.screens.GamesScreen
import com.badlogic.gdx.Input
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame
import game.board2.GameBoard
import harness.GameHarness
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import melmevio.board.Dot
import melmevio.board.Piece
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class SholoGutiTest {

    /**
     * Looks the game up by the SHOLO_GUTI ordinal, so it relies on main.gameObjects being indexed
     * in Game enum order.
     */
    private fun sholo(main: MainGame) = main.gameObjects[Game.SHOLO_GUTI.ordinal]

    @Suppress("UNCHECKED_CAST")
    private fun boxes(main: MainGame) =
        GameHarness.actors(sholo(main).setupDialog).filterIsInstance<SelectBox<*>>().map { it as SelectBox<Any> }

    /** Opens the options dialog as the menu does, picks mode and board, and presses PLAY. */
    private fun play(mode: GameMode, shape: BoardShape = BoardShape.CLASSIC): MainGame {
        val (main, _) = GameHarness.start()
        step(main)
        // The dialog is put on the stage directly; its boxes exist from then on, and index 1
        // (theme) keeps whatever was stored.
        sholo(main).setupDialog.show(stage(main))
        boxes(main)[0].selected = mode
        boxes(main)[2].selected = shape
        click(button(stage(main), "PLAY"))
        // The step after PLAY lets the screen change take effect before board() casts main.screen.
        step(main)
        return main
    }

    /**
     * Throws ClassCastException if the screen is not yet a GameScreen, so call it only after play
     * or PLAY plus a step.
     */
    private fun board(main: MainGame): GameBoard = (main.screen as GameScreen).board

    private fun pieces(main: MainGame, side: PlayerSide? = null) =
        board(main).children.filterIsInstance<Piece>().filter { side == null || it.playerType == side }

    private fun dot(main: MainGame, row: Int, col: Int): Dot =
        board(main).children.filterIsInstance<Dot>().first { it.row == row && it.column == col }

    private fun at(main: MainGame, row: Int, col: Int): Piece? =
        pieces(main).firstOrNull { it.dot.row == row && it.dot.column == col }

    /**
     * The short default step is enough for a selection; moves that animate are given 0.3 to 1.5
     * seconds by the callers.
     */
    private fun tap(main: MainGame, row: Int, col: Int, seconds: Float = 0.05f) {
        click(dot(main, row, col))
        step(main, seconds)
    }

    /**
     * Sets up a position: the side keeps one piece per point given (its pieces nearest the middle
     * row first, so the first point gets a piece that may move this turn); the rest are taken off.
     */
    @Suppress("UNCHECKED_CAST")
    private fun arrange(main: MainGame, side: PlayerSide, vararg points: Pair<Int, Int>) {
        // The board's private tokens list is read by reflection; a removed piece is taken out of
        // both this list and the actor tree so neither still holds it.
        val tokens = GameBoard::class.java.getDeclaredField("tokens").apply { isAccessible = true }
            .get(board(main)) as ArrayList<Piece>
        // Sorting by distance from row 4 puts, for example, a piece on row 3 before one on row 0,
        // so the first point gets a piece near the front line.
        val mine = pieces(main, side).sortedBy { Math.abs(it.dot.row - 4) }
        // Keeps the first points.size pieces and removes the rest; with one point given, exactly
        // one piece of the side remains.
        mine.drop(points.size).forEach { tokens.remove(it); it.remove() }
        mine.zip(points).forEach { (piece, p) ->
            val d = dot(main, p.first, p.second)
            // Align.center places the piece's centre on the dot's centre, pairing pieces and
            // points in their sorted order.
            piece.setPosition(d.centerX, d.centerY, Align.center)
        }
    }

    /** Puts a clip that notes its index in each of the game's sound slots; returns what played. */
    @Suppress("UNCHECKED_CAST")
    private fun recordSounds(main: MainGame): List<Int> {
        // The returned list is the one the proxies append to, so the caller reads it after the
        // moves to see which slots played.
        val played = ArrayList<Int>()
        val player = GameObject::class.java.getDeclaredField("soundManager").apply { isAccessible = true }.get(sholo(main))
        val clips = SoundPlayer::class.java.getDeclaredField("sounds").apply { isAccessible = true }.get(player) as ArrayList<Sound>
        // Each slot is replaced by a dynamic proxy implementing Sound that captures its own index
        // i and adds it on every play call.
        for (i in clips.indices) clips[i] = Proxy.newProxyInstance(Sound::class.java.classLoader, arrayOf(Sound::class.java)) { _, m, _ ->
            if (m.name == "play") played.add(i)
            // A proxy returning null for a primitive long result throws NullPointerException, so
            // methods returning long get 0L and all others get null.
            if (m.returnType == Long::class.javaPrimitiveType) 0L else null
        } as Sound
        return played
    }

    @Test
    fun optionsDialogFromTheMenuKeepsItsChoicesAndPlayOpensTheBoard() {
        val (main, _) = GameHarness.start()
        step(main)
        // Finds the menu entry by its label text and clicks the Image in the same Table, as a user
        // tapping the icon would.
        val link = GameHarness.all(stage(main)).filterIsInstance<Label>().first { it.text.toString() == "SHOLO GUTI" }
        click((link.parent as Table).children.first { it is Image })
        step(main, 0.5f)
        assertTrue(texts(stage(main)).contains("SELECT OPTION"))
        // Destructuring relies on the dialog holding its three boxes in the order mode, theme,
        // variant.
        val (mode, theme, variant) = boxes(main)
        assertEquals(GameMode.values().toList(), mode.items.toList())
        assertEquals(BoardShape.values().toList(), variant.items.toList())
        mode.selected = GameMode.TWO_PLAYERS
        theme.selectedIndex = 1
        variant.selected = BoardShape.SQUARE
        // The choices are stored as soon as they are selected, before PLAY: theme index 1 reads
        // back as 1, and picking SQUARE stores 2 under VARIANT.
        assertEquals(1, sholo(main).getPref(SettingKey.THEME))
        assertEquals(2, sholo(main).getPref(SettingKey.VARIANT))

        click(button(stage(main), "PLAY"))
        step(main)
        assertTrue(main.screen is GameScreen)
        // The square board shows 25 points and 9 pieces per side, and TWO_PLAYERS leaves no player
        // as a bot.
        assertEquals(25, board(main).children.filterIsInstance<Dot>().count { it.isVisible })
        assertEquals(9, pieces(main, PlayerSide.FIRST).size)
        assertEquals(9, pieces(main, PlayerSide.SECOND).size)
        assertFalse((main.screen as GameScreen).players.any { it.isBot() })

        // Starting again with clearPrefs = false acts as a relaunch; the boxes and
        // GameSettings.boardShape come back from the stored choices.
        val (again, _) = GameHarness.start(clearPrefs = false)
        val (_, theme2, variant2) = boxes(again)
        assertEquals(1, theme2.selectedIndex)
        assertEquals(BoardShape.SQUARE, variant2.selected)
        assertEquals(BoardShape.SQUARE, GameSettings.boardShape)
    }

    @Test
    fun aPieceStepsAlongALineToAnEmptyPoint() {
        val main = play(GameMode.TWO_PLAYERS)
        // SECOND moves first; its piece on (3,1) may step to the three row-4 points it is joined
        // to.
        assertEquals(PlayerSide.SECOND, GameSettings.currentPlayer)
        val mover = at(main, 3, 1)!!
        tap(main, 3, 1)
        assertEquals(setOf(4 to 0, 4 to 1, 4 to 2), board(main).getMoveTargets().map { it.dot.row to it.dot.column }.toSet())
        tap(main, 4, 0, 0.3f)
        assertEquals(mover, at(main, 4, 0))
        assertEquals(null, at(main, 3, 1))
        // After the step the turn passes to FIRST, whose arrow is players[0], so players[0] plays
        // FIRST.
        assertEquals(PlayerSide.FIRST, GameSettings.currentPlayer)
        val players = (main.screen as GameScreen).players
        assertTrue(players[0].turnArrow().isVisible)
        assertFalse(players[1].turnArrow().isVisible)
    }

    @Test
    fun theBotMovesByItself() {
        val main = play(GameMode.VS_COMPUTER)
        // In VS_COMPUTER, players[0] (FIRST) is the bot.
        assertTrue((main.screen as GameScreen).players[0].isBot())
        tap(main, 3, 1)
        // The 1.5 second step covers the human move and the bot's reply: exactly one FIRST piece
        // reaches row 4 and the turn is back with SECOND.
        tap(main, 4, 0, 1.5f)
        assertEquals(1, pieces(main, PlayerSide.FIRST).count { it.dot.row == 4 })
        assertEquals(PlayerSide.SECOND, GameSettings.currentPlayer)
    }

    /** Puts FIRST's last piece in the corner (8,0) and lets SECOND block it with a step to (7,1). */
    private fun blockTheLastPiece(main: MainGame) {
        arrange(main, PlayerSide.FIRST, 8 to 0)
        // (7,2) is listed first so it gets the SECOND piece that may move; its step to (7,1) is
        // the move that blocks.
        arrange(main, PlayerSide.SECOND, 7 to 2, 8 to 2, 8 to 4, 6 to 2)
        tap(main, 7, 2)
        tap(main, 7, 1, 0.6f)
    }

    @Test
    fun theSideWithNoMoveLosesAndTheResultCountsTheGames() {
        val main = play(GameMode.VS_COMPUTER)
        blockTheLastPiece(main)
        val screen = main.screen as GameScreen
        assertTrue(screen.resultDialog.hasParent())
        // SECOND's win shows as PLAYER 2, and the bot game and win counters read 1 after the first
        // game.
        assertTrue(texts(stage(main)).containsAll(listOf("PLAYER 2 WON:)", "PLAYED WITH BOT : 1", "YOU WON : 1")))

        click(button(stage(main), "REPLAY"))
        step(main, 0.5f)
        assertFalse(screen.resultDialog.hasParent())
        // REPLAY restores the classic board with 16 pieces for FIRST, and a second win raises both
        // counters to 2.
        assertEquals(16, pieces(main, PlayerSide.FIRST).size)
        blockTheLastPiece(main)
        assertTrue(texts(stage(main)).containsAll(listOf("PLAYED WITH BOT : 2", "YOU WON : 2")))
        click(button(stage(main), "HOME"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun backOpensTheQuitDialog() {
        val main = play(GameMode.TWO_PLAYERS)
        val screen = main.screen as GameScreen
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(texts(stage(main)).contains(" WANT TO QUIT THIS GAME ? "))
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        assertFalse(screen.quitDialog.hasParent())

        // A move is made first so RESTART can be seen to undo it: (4,0) empty again, all 32 pieces
        // back and SECOND to move.
        tap(main, 3, 1)
        tap(main, 4, 0, 0.3f)
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "RESTART"))
        step(main)
        assertEquals(null, at(main, 4, 0))
        assertEquals(32, pieces(main).size)
        assertEquals(PlayerSide.SECOND, GameSettings.currentPlayer)

        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "YES"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun withNoUserTheBotsPlayAfterTheyAreAskedToAndPauseOnBack() {
        val main = play(GameMode.BOT_VS_BOT)
        // Two seconds pass without any move: the bots wait for the prompt, so no piece has reached
        // row 4 yet.
        step(main, 2f)
        assertTrue(texts(stage(main)).contains("NO USER SELECTED, WANT TO SEE HOW BOT PLAYS"))
        assertTrue(pieces(main).none { it.dot.row == 4 })

        click(button(stage(main), "YES"))
        // While a bot waits to move, a tap picks none of its pieces.
        click(board(main).getHighlighted().first())
        assertFalse(board(main).isSelectionActive())
        step(main, 1f)
        // One second after YES one bot move has been made, putting one piece on row 4.
        assertEquals(1, pieces(main).count { it.dot.row == 4 })
        // The next bot move is queued now; BACK must hold it until NO.
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 3f)
        assertEquals(1, pieces(main).count { it.dot.row == 4 })
        click(button(stage(main), "NO"))
        step(main, 1f)
        // After NO closes the quit dialog the held bot move plays, so the row-4 count changes.
        assertNotEquals(1, pieces(main).count { it.dot.row == 4 })
    }

    @Test
    fun allThreeBoardsPlay() {
        // Each triple gives the board shape, its visible point count and the pieces per side.
        for ((shape, points, each) in listOf(Triple(BoardShape.CLASSIC, 37, 16), Triple(BoardShape.SIDES, 49, 16), Triple(BoardShape.SQUARE, 25, 9))) {
            val main = play(GameMode.TWO_PLAYERS, shape)
            assertEquals(shape.name, points, board(main).children.filterIsInstance<Dot>().count { it.isVisible })
            assertEquals(each, pieces(main, PlayerSide.FIRST).size)
            assertEquals(each, pieces(main, PlayerSide.SECOND).size)
            for (side in listOf(PlayerSide.SECOND, PlayerSide.FIRST)) {
                assertEquals(side, GameSettings.currentPlayer)
                // Each side in turn, SECOND first, taps its first highlighted piece and its first
                // move target; the turn must change after each move.
                click(board(main).getHighlighted().first())
                step(main, 0.05f)
                click(board(main).getMoveTargets().first())
                step(main, 1f)
                assertNotEquals(shape.name, side, GameSettings.currentPlayer)
            }
        }
    }

    @Test
    fun capturesChainAndAHumanChoosesOnlyAmongFurtherCaptures() {
        val main = play(GameMode.TWO_PLAYERS)
        // FIRST keeps four pieces; the first point, (4,2), is the piece SECOND's (3,2) jumps over.
        arrange(main, PlayerSide.FIRST, 4 to 2, 6 to 2, 5 to 1, 4 to 0)
        arrange(main, PlayerSide.SECOND, 3 to 2)
        val mover = at(main, 3, 2)!!
        tap(main, 3, 2)
        // One second covers the jump from (3,2) over (4,2) to (5,2).
        tap(main, 5, 2, 1f)
        // Jumped (4,2); two further captures: the human picks one, and may neither step nor stop.
        assertEquals(mover, at(main, 5, 2))
        assertEquals(null, at(main, 4, 2))
        val targets = board(main).getMoveTargets()
        assertEquals(setOf(7 to 2, 5 to 0), targets.map { it.dot.row to it.dot.column }.toSet())
        assertTrue(targets.all { it.isCapture })
        assertEquals(PlayerSide.SECOND, GameSettings.currentPlayer)

        // Over (5,1) to (5,0), then the single capture over (4,0) to (3,0) follows by itself.
        tap(main, 5, 0, 1.5f)
        assertEquals(mover, at(main, 3, 0))
        // Of FIRST's four pieces, only (6,2) is left after the three captures.
        assertEquals(listOf(6 to 2), pieces(main, PlayerSide.FIRST).map { it.dot.row to it.dot.column })
        assertEquals(PlayerSide.FIRST, GameSettings.currentPlayer)
    }

    @Test
    fun aChainOfTwoCapturesWithTheHumansChoiceEarnsThePraise() {
        val main = play(GameMode.TWO_PLAYERS)
        // The same position without (4,0), so the chain ends after the second capture and the turn
        // passes to FIRST.
        arrange(main, PlayerSide.FIRST, 4 to 2, 6 to 2, 5 to 1)
        arrange(main, PlayerSide.SECOND, 3 to 2)
        val played = recordSounds(main)
        tap(main, 3, 2)
        tap(main, 5, 2, 1f)
        tap(main, 5, 0, 1f)
        assertEquals(PlayerSide.FIRST, GameSettings.currentPlayer)
        // Slot indices up to SoundEffect.EXCELLENT.index are counted together; exactly one of them
        // must play for this chain.
        assertEquals(1, played.count { it <= SoundEffect.EXCELLENT.index })
    }

    @Test
    fun aPieceCannotJumpItsOwnSide() {
        val main = play(GameMode.TWO_PLAYERS)
        // (2,2) has its own piece at (3,2) and the empty (4,2) beyond it.
        assertTrue(dot(main, 2, 2).getCaptureTargets().isEmpty())
        tap(main, 2, 2)
        assertTrue(board(main).getMoveTargets().isEmpty())
        assertFalse(board(main).getHighlighted().contains(at(main, 2, 2)))
    }
}
