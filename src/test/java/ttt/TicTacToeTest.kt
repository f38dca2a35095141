package ttt

import app.core.Game
import app.core.GameObject
import app.screens.GamesScreen
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.calrator.gamebox.MainGame
import game.tictactoe.BoardCell
import game.tictactoe.RibbonActor
import harness.GameHarness
import harness.GameHarness.all
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import model.Difficulty
import model.Mark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import screen.GameScreen
import settings.ColourKey
import settings.GameSettings

class TicTacToeTest {

    private fun game(main: MainGame): GameObject = main.gameObjects[Game.TIC_TAC_TOE.ordinal]

    /**
     * Searches the whole stage, so it must be called while only the options dialog holds
     * SelectBoxes; the tests read them as mode, difficulty, colour.
     */
    @Suppress("UNCHECKED_CAST")
    private fun boxes(main: MainGame) = all(stage(main)).filterIsInstance<SelectBox<*>>().map { it as SelectBox<Any> }

    /** Opens the options dialog as the menu does, picks the options and presses PLAY. */
    private fun play(mode: GameSettings.Mode, difficulty: Difficulty = Difficulty.HARD, tutorialSeen: Boolean = true): MainGame {
        val (main, _) = GameHarness.start()
        if (tutorialSeen) game(main).setPref(ColourKey.TODO, 1)
        game(main).setupDialog.show(stage(main))
        step(main, 0.5f)
        boxes(main)[0].selected = mode
        boxes(main)[1].selected = difficulty
        click(button(stage(main), "PLAY"))
        step(main, 0.5f)
        return main
    }

    /** The game screen shown again: a fresh board, as RESTART gives. */
    private fun restart(main: MainGame) {
        // Showing the game screen again gives an empty board, as RESTART does.
        main.setScreen(game(main).gameScreen)
        step(main, 0.2f)
    }

    private fun cells(main: MainGame) = all(stage(main)).filterIsInstance<BoardCell>()

    /**
     * The 0.1 second step after each tap lets the turn, and any bot reply, catch up before the
     * next tap.
     */
    private fun tap(main: MainGame, vararg indices: Int) = indices.forEach { click(cells(main)[it]); step(main, 0.1f) }

    /**
     * The first four RibbonActors on the stage are not win strips; a win adds one more, so the
     * rest count as lines drawn.
     */
    private fun winLines(main: MainGame) = all(stage(main)).filterIsInstance<RibbonActor>().drop(4)

    @Test
    fun optionsDialogOffersModeDifficultyAndColourAndKeepsThem() {
        val (main, _) = GameHarness.start()
        val title = all(stage(main)).filterIsInstance<Label>().first { it.text.toString() == Game.TIC_TAC_TOE.title() }
        click(title.parent.children.first { it is Image })
        step(main, 0.5f)
        assertTrue(texts(stage(main)).containsAll(listOf("MODE :", "DIFFICULTY :", "COLOUR :")))
        val (mode, difficulty, colour) = boxes(main)
        mode.selected = GameSettings.Mode.TWO_PLAYER
        // Two-player mode disables the difficulty box.
        assertTrue(difficulty.isDisabled)
        mode.selected = GameSettings.Mode.SINGLE_PLAYER
        difficulty.selected = Difficulty.HARD
        colour.selectedIndex = 2
        click(button(stage(main), "PLAY"))
        step(main, 0.5f)
        assertTrue(main.screen is GameScreen)
        assertTrue(texts(stage(main)).containsAll(listOf("YOU", "BOT", "D - HARD")))
        assertEquals(2, game(main).getPref(ColourKey.PLAYER_COLOUR))

        val (again, _) = GameHarness.start(clearPrefs = false)
        game(again).setupDialog.show(stage(again))
        step(again, 0.5f)
        val kept = boxes(again)
        assertEquals(GameSettings.Mode.SINGLE_PLAYER, kept[0].selected)
        assertEquals(Difficulty.HARD, kept[1].selected)
        assertEquals(2, kept[2].selectedIndex)
    }

    @Test
    fun playersTakeTurnsAndThreeInARowWinsTheRound() {
        val main = play(GameSettings.Mode.TWO_PLAYER)
        assertTrue(texts(stage(main)).containsAll(listOf("USER 1", "USER 2")))
        // The second tap on cell 0 is ignored and does not pass the turn, so cell 3 goes to
        // SECOND.
        tap(main, 0, 0, 3)
        assertEquals(Mark.FIRST, cells(main)[0].owner)
        assertEquals(Mark.SECOND, cells(main)[3].owner)
        // FIRST then holds 0, 1 and 2, completing the top row and drawing one strip.
        tap(main, 1, 4, 2)
        assertEquals(1, winLines(main).size)
        step(main, 1.5f)
        // The winner scores 10 and the loser 0; after another 1.5 seconds the board is cleared for
        // the next round.
        assertTrue(texts(stage(main)).containsAll(listOf("USER 1 WON", "Points : 10", "Win : 1", "Points : 0")))
        step(main, 1.5f)
        assertTrue(cells(main).all { it.owner == Mark.NULL })
        // The winner starts the next round.
        tap(main, 8)
        assertEquals(Mark.FIRST, cells(main)[8].owner)
    }

    @Test
    fun aFullBoardWithoutALineIsADraw() {
        val main = play(GameSettings.Mode.TWO_PLAYER)
        // This order fills all nine cells with no line, and each player gets 5 points.
        tap(main, 0, 1, 2, 4, 3, 5, 7, 6, 8)
        assertTrue(winLines(main).isEmpty())
        step(main, 1.5f)
        assertTrue(texts(stage(main)).contains("GAME DRAW"))
        assertEquals(2, texts(stage(main)).count { it == "Points : 5" })
        step(main, 1.5f)
        assertTrue(cells(main).all { it.owner == Mark.NULL })
    }

    @Test
    fun tutorialShowsUntilDismissed() {
        val main = play(GameSettings.Mode.TWO_PLAYER, tutorialSeen = false)
        assertTrue(texts(stage(main)).contains("HOW TO PLAY"))
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        // While the tutorial is showing, BACK does not open the quit dialog.
        assertFalse(texts(stage(main)).contains("WANT TO QUIT THIS GAME ?"))
        click(button(stage(main), "GOT IT"))
        step(main, 0.5f)
        assertFalse(texts(stage(main)).contains("HOW TO PLAY"))
        assertEquals(1, game(main).getPref(ColourKey.TODO))
        restart(main)
        assertFalse(texts(stage(main)).contains("HOW TO PLAY"))
    }

    @Test
    fun backOpensTheQuitDialog() {
        val main = play(GameSettings.Mode.TWO_PLAYER)
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(texts(stage(main)).contains("WANT TO QUIT THIS GAME ?"))
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        assertFalse(texts(stage(main)).contains("WANT TO QUIT THIS GAME ?"))

        tap(main, 4)
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "RESTART"))
        step(main, 0.5f)
        assertTrue(main.screen is GameScreen)
        assertTrue(cells(main).all { it.owner == Mark.NULL })

        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "YES"))
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun everyRowColumnAndDiagonalWinsAndTheLineCoversIt() {
        val main = play(GameSettings.Mode.TWO_PLAYER)
        val lines = listOf(
            listOf(0, 1, 2), listOf(3, 4, 5), listOf(6, 7, 8),
            listOf(0, 3, 6), listOf(1, 4, 7), listOf(2, 5, 8),
            listOf(0, 4, 8), listOf(6, 4, 2)
        )
        for ((a, middle, c) in lines) {
            restart(main)
            val cells = cells(main)
            // The end cells are set directly and the middle is tapped, so the tap makes the line
            // and triggers the win.
            cells[a].owner = Mark.FIRST
            cells[c].owner = Mark.FIRST
            tap(main, middle)
            val line = winLines(main).single()
            // The strip is centred on the middle cell, along the line.
            val midX = line.x + line.width / 2 * MathUtils.cosDeg(line.rotation)
            val midY = line.y + line.height / 2 + line.width / 2 * MathUtils.sinDeg(line.rotation)
            assertEquals("$a-$middle-$c", cells[middle].centerX, midX, 1f)
            assertEquals("$a-$middle-$c", cells[middle].centerY, midY, 1f)
            step(main, 1.5f)
            assertTrue(texts(stage(main)).contains("Win : 1"))
        }
    }

    @Test
    fun botCompletesItsLineFirstAndOtherwiseBlocks() {
        val main = play(GameSettings.Mode.SINGLE_PLAYER, Difficulty.HARD)
        var cells = cells(main)
        // The bot (SECOND) holds 3 and 4 while FIRST's tap on 1 threatens 2; the bot takes 5 and
        // wins rather than blocking.
        cells[3].owner = Mark.SECOND
        cells[4].owner = Mark.SECOND
        cells[0].owner = Mark.FIRST
        tap(main, 1)
        step(main, 1f)
        assertEquals(Mark.SECOND, cells[5].owner)
        assertEquals(Mark.NULL, cells[2].owner)
        assertEquals(1, winLines(main).size)

        restart(main)
        cells = cells(main)
        // With no win of its own, the bot blocks FIRST's 0 and 1 by taking 2.
        cells[0].owner = Mark.FIRST
        tap(main, 1)
        step(main, 1f)
        assertEquals(Mark.SECOND, cells[2].owner)
    }

    @Test
    fun easyBotSometimesMissesABlock() {
        val main = play(GameSettings.Mode.SINGLE_PLAYER, Difficulty.EASY)
        // Thirty rounds with the same opening; the easy bot must block in some and miss in others.
        val blocked = (1..30).map {
            restart(main)
            val cells = cells(main)
            cells[0].owner = Mark.FIRST
            tap(main, 1)
            step(main, 1f)
            cells[2].owner == Mark.SECOND
        }
        assertTrue(blocked.contains(true))
        assertTrue(blocked.contains(false))
    }
}
