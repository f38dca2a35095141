/*
 * Tests snakes and ladders by driving the app and making the die deterministic through reseeding
 * MathUtils.random. play writes the options as prefs and opens the game screen; rig finds a seed
 * whose next draws give the wanted faces; roll rigs one face, taps the current player's slot and
 * waits for the pawn; cell maps a pawn's centre to its index in GameState.tiles. GameState is
 * shared static state (turn, pieces, tiles, rolling) read after each step, and each call to play
 * replaces main with a freshly started app.
 */
package snakes

import app.board.PlayerSlot
import app.core.Game
import app.core.GameObject
import app.screens.GamesScreen
import app.ui.ColorButton
import board.BoardType
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.calrator.gamebox.MainGame
import config.Pref
import config.Settings
import dialogs2.ObserveBotDialog
import dialogs2.QuitDialog
import dialogs2.ResultDialog
import game.board3.GameScreen
import game.board3.GameState
import harness.GameHarness
import harness.GameHarness.all
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SnakesTest {
    /**
     * Set by play or by a test directly; game and slots throw until it is.
     */
    private lateinit var main: MainGame

    private val game: GameObject get() = main.gameObjects[Game.SNAKE_AND_LADDER.ordinal]
    /**
     * Read from GameState on every access, so after CONTINUE it no longer lists the winner's seat.
     */
    private val slots: List<PlayerSlot> get() = GameState.pieces

    /** Starts the app and opens the game with these seats on this board, start colour 0, fast pawns. */
    private fun play(users: Int, bots: Int, board: Int = 0) {
        main = GameHarness.start().first
        // The prefs are written before setScreen so the game screen is built from them.
        game.setPref(Pref.PLAYER_COUNT, users)
        game.setPref(Pref.BOT_COUNT, bots)
        game.setPref(Pref.BORD_TYPE, board)
        Settings.setColor(0)
        // Fast pawn steps keep each move within the 2.5 seconds roll waits.
        Settings.setSpeed(0.1f)
        main.setScreen(game.gameScreen)
        step(main)
    }

    /** Makes the die's next draws show these faces (0 = one pip, 5 = six). */
    private fun rig(vararg faces: Int) {
        // Tries seeds from 0 upward; MathUtils.random(5) draws 0 to 5, so a list of k faces takes
        // about 6^k seeds on average, and the loop runs until one matches.
        var seed = 0L
        while (true) {
            MathUtils.random.setSeed(seed)
            if (faces.all { MathUtils.random(5) == it }) break
            seed++
        }
        // The check used up draws, so the found seed is set again for the game to replay them in
        // order.
        MathUtils.random.setSeed(seed)
    }

    /** The current player taps their slot and the die shows this face; the move plays out. */
    private fun roll(face: Int) {
        rig(face)
        // Taps the slot of the seat whose turn it is; taps on other slots are ignored (see the
        // test below).
        click(slots[GameState.turn])
        step(main, 2.5f)
    }

    /** The cell under the seat's pawn, or -1 while it waits off the board. */
    private fun cell(seat: Int): Int {
        val pawn = slots.first { it.type.ordinal == seat }.pawn
        val x = pawn.x + pawn.width / 2
        val y = pawn.y + pawn.height / 2
        // Half-open bounds give a centre on a shared edge to one tile only; -1 means the centre is
        // on no tile, which is where a waiting pawn sits.
        return GameState.tiles.indexOfFirst { x >= it.x && x < it.x + it.width && y >= it.y && y < it.y + it.height }
    }

    /**
     * Null when the stage holds none or more than one actor of the type.
     */
    private inline fun <reified T> shown() = all(stage(main)).filterIsInstance<T>().singleOrNull()

    private fun box(label: String): SelectBox<Any> =
        (all(stage(main)).filterIsInstance<Label>().first { it.text.toString() == label }.parent as Table)
            .children.filterIsInstance<SelectBox<Any>>().single()

    /** Seat 0 rolls only sixes from off the board to cell 96 (no snake or ladder on the way). */
    private fun sixesTo96() {
        // The first six enters onto cell 0 and each six keeps the turn, so sixteen more sixes
        // reach 0 + 16 × 6 = 96.
        repeat(17) { roll(5) }
        assertEquals(96, cell(0))
    }

    @Test
    fun preferenceDialogKeepsEachChoiceAndPlayOpensThatBoard() {
        main = GameHarness.start().first
        step(main)
        val icon = all(stage(main)).filterIsInstance<Label>().first { it.text.toString() == Game.SNAKE_AND_LADDER.title() }.parent as Table
        click(icon.children.first { it is Image })
        step(main, 0.5f)
        assertTrue(game.setupDialog.hasParent())
        assertTrue(texts(stage(main)).contains("SNAKE_AND_LADDER PREFERENCE"))
        assertEquals(listOf(0, 1, 2, 3, 4), box("USER COUNT :").items.toList())
        assertEquals(listOf(1, 2, 3), box("BOT COUNT :").items.toList())
        box("USER COUNT :").selected = 2
        // With two users picked, the bot choices become 0, 1 and 2.
        assertEquals(listOf(0, 1, 2), box("BOT COUNT :").items.toList())
        box("BOT COUNT :").selected = 1
        box("BOARD :").selected = BoardType.TWO
        box("SPEED :").selected = app.ludo.Speed.FAST
        click(all(stage(main)).filterIsInstance<ColorButton>()[2])
        // The five prefs in order: users 2, bots 1, board 1 for TWO, speed index 2 for FAST and
        // start colour 2 from the third colour button.
        assertEquals(listOf(2, 1, 1, 2, 2), listOf(Pref.PLAYER_COUNT, Pref.BOT_COUNT, Pref.BORD_TYPE, Pref.SPEED_INDEX, Pref.START_COLOR).map { game.getPref(it) })
        assertEquals(0.1f, Settings.stepDuration())
        assertEquals(2, Settings.count())

        click(button(stage(main), "PLAY"))
        step(main)
        assertTrue(main.screen is GameScreen)
        assertEquals(setOf("USER\n1", "USER\n2", "BOT\n3"), texts(stage(main)).filter { it.contains("\n") }.toSet())
        // Board TWO: its ladder on 80 reaches 100; the start colour shifts every seat's colour by 2.
        assertEquals(99, GameState.tiles[79].finalTarget)
        assertEquals(listOf(2, 3, 0), slots.map { it.type.key })
        // Cells run in a serpentine from the bottom left.
        assertEquals(GameState.tiles[9].x, GameState.tiles[10].x)
        assertEquals(GameState.tiles[0].x, GameState.tiles[19].x)

        main = GameHarness.start(clearPrefs = false).first
        assertEquals(listOf(2, 1, 1, 2, 2), listOf(Pref.PLAYER_COUNT, Pref.BOT_COUNT, Pref.BORD_TYPE, Pref.SPEED_INDEX, Pref.START_COLOR).map { game.getPref(it) })
    }

    @Test
    fun tappingYourSlotRollsAndOnlyASixEntersAndRollsAgain() {
        play(users = 2, bots = 0)
        // Face 2 is a three, so the waiting pawn stays off the board and seat 1 takes the turn.
        roll(2)
        assertEquals(-1, cell(0))
        assertEquals(1, GameState.turn)
        // Not seat 0's turn: its tap does nothing.
        click(slots[0])
        step(main, 2f)
        assertEquals(1, GameState.turn)
        roll(5)
        // A six puts the pawn on cell 0 and seat 1 keeps the turn; another six takes it from 0 to
        // 6, and a one from 6 to 7 hands the turn back.
        assertEquals(0, cell(1))
        assertEquals(1, GameState.turn)
        roll(5)
        assertEquals(6, cell(1))
        assertEquals(1, GameState.turn)
        roll(0)
        assertEquals(7, cell(1))
        assertEquals(0, GameState.turn)
    }

    @Test
    fun botsRollByThemselves() {
        play(users = 1, bots = 1)
        // The user misses; the bot rolls a six, enters, rolls a one and hands the turn back.
        rig(2, 5, 0)
        click(slots[0])
        step(main, 4f)
        assertEquals(1, cell(1))
        assertEquals(0, GameState.turn)
        // The four seconds let the bot finish its two rolls, leaving it on cell 1 with nothing
        // rolling and seat 0 to play.
        assertFalse(GameState.rolling)
    }

    @Test
    fun aLadderLiftsAndASnakeDrops() {
        play(users = 2, bots = 0)
        roll(5)
        roll(2)
        // Seat 0 enters on 0, rolls a three to index 3 and ends on 13, so the ladder there lifts
        // it.
        assertEquals(13, cell(0))
        assertEquals(1, GameState.turn)
        roll(5)
        roll(5)
        roll(5)
        roll(3)
        // Seat 1 enters on 0, goes to 6 and 12, then a four reaches 16 and it ends on 6, so the
        // snake there drops it.
        assertEquals(6, cell(1))
        assertEquals(0, GameState.turn)
    }

    @Test
    fun theFinishNeedsTheExactCountAndTheResultReplaysOrGoesHome() {
        play(users = 2, bots = 0)
        sixesTo96()
        // A five from 96 would pass 99, so the pawn stays and the turn passes.
        roll(4)
        assertEquals(96, cell(0))
        assertEquals(1, GameState.turn)
        roll(0)
        // Seat 1 rolls a one and stays off the board; seat 0's three goes from 96 to exactly 99
        // and wins.
        roll(2)
        assertEquals(99, cell(0))
        val result = shown<ResultDialog>()!!
        assertTrue(texts(stage(main)).contains("USER 1 WON, USER 2 LOST THIS GAME."))
        assertEquals(listOf("HOME", "REPLAY"), all(stage(main)).filterIsInstance<com.badlogic.gdx.scenes.scene2d.ui.TextButton>()
            .filter { it.isDescendantOf(result) }.map { it.text.toString() })
        // Play stays frozen behind the result.
        click(slots[0])
        step(main)
        assertEquals(99, cell(0))
        click(button(stage(main), "REPLAY"))
        step(main)
        // REPLAY puts both pawns back off the board with seat 0 to play.
        assertEquals(listOf(-1, -1), listOf(cell(0), cell(1)))
        assertEquals(0, GameState.turn)
        sixesTo96()
        roll(2)
        click(button(stage(main), "HOME"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun continueLetsTheNextPlayerGoOnWithoutTheWinner() {
        play(users = 3, bots = 0, board = 1)
        // Sixes to cell 79, then a one onto 80, whose ladder ends on 100.
        repeat(14) { roll(5) }
        assertEquals(78, cell(0))
        roll(0)
        assertTrue(texts(stage(main)).contains("USER 1 WON, WANT TO CONTINUE WITH REMAINING PLAYER."))
        click(button(stage(main), "CONTINUE"))
        step(main, 0.5f)
        // CONTINUE removes seat 0's slot, leaving seats 1 and 2 with seat 1 to play.
        assertEquals(listOf(1, 2), slots.map { it.type.ordinal })
        assertEquals(1, slots[GameState.turn].type.ordinal)
        roll(5)
        assertEquals(0, cell(1))
    }

    @Test
    fun backOpensTheQuitDialogWithNoRestartAndYes() {
        play(users = 2, bots = 0)
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(texts(stage(main)).contains("WANT TO QUIT THIS GAME ?"))
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        assertNull(shown<QuitDialog>())
        roll(5)
        assertEquals(0, cell(0))
        // The on-screen BACK button opens the same dialog as the BACK key.
        click(button(stage(main), "BACK"))
        step(main, 0.5f)
        click(button(stage(main), "RESTART"))
        step(main)
        assertTrue(main.screen is GameScreen)
        assertEquals(-1, cell(0))
        click(button(stage(main), "BACK"))
        step(main, 0.5f)
        click(button(stage(main), "YES"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun withNoUsersTheBotsPlayAfterTheObserveDialog() {
        play(users = 0, bots = 2)
        step(main, 2f)
        assertTrue(shown<ObserveBotDialog>()!!.hasParent())
        assertTrue(texts(stage(main)).contains("USER COUNT - 0"))
        assertEquals(setOf("BOT\n1", "BOT\n2"), texts(stage(main)).filter { it.contains("\n") }.toSet())
        // Bot 1 enters and walks to cell 3; bot 2 then rolls and misses.
        rig(5, 1, 2)
        click(button(stage(main), "YES"))
        step(main, 2.9f)
        assertEquals(listOf(2, -1), listOf(cell(0), cell(1)))
        assertEquals(1, GameState.turn)
        // A fresh start shows the prompt again, and NO leaves to the games menu.
        play(users = 0, bots = 2)
        step(main, 1f)
        click(button(stage(main), "NO"))
        assertTrue(main.screen is GamesScreen)
    }
}
