/*
 * Plays dots and boxes through GameHarness by opening the setup dialog from the menu icon,
 * choosing a mode and a GridSize, and then clicking BoardLine actors on the single GameBoard.
 * Tiles and lines are found by their geometry: tiles are squares at multiples of the tile width,
 * and lines are told apart by rotation (270 for across, 0 for upright) and by position. A short
 * step after each claim lets turn changes, box captures and the result dialog appear before the
 * tests check colours, owners, scores, header text, dialogs and saved setup.
 */
package dots

import app.core.Game
import app.dialog.QuitDialog
import app.game.ResultDialog
import app.game.SetupDialog
import app.game.screen.DotsAndBoxesScreen
import app.game.ui.BoardLine
import app.game.ui.BoardTile
import app.game.ui.GameBoard
import app.game.ui.GameHeader
import app.game.ui.GridSize
import app.screens.GamesScreen
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.calrator.gamebox.MainGame
import harness.GameHarness
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class DotsAndBoxesTest {
    /**
     * Index into gameObjects, which must follow the order of Game.
     */
    private val dots = Game.DOTS_AND_BOXES.ordinal

    /** Opens the setup dialog from the menu icon, picks mode and grid, and presses PLAY. */
    private fun play(main: MainGame, mode: String, grid: GridSize): GameBoard {
        // The first step lets the menu screen build its actors.
        step(main)
        // The game's icon is the Image sitting next to the label that shows the game's title.
        val icon = GameHarness.all(stage(main)).filterIsInstance<Label>()
            .first { it.text.toString() == Game.DOTS_AND_BOXES.title() }.parent.children.first { it is Image }
        click(icon)
        step(main, 0.5f)
        // Assumes the setup dialog's first select box is the mode and the second is the grid; the
        // casts are unchecked.
        val boxes = GameHarness.all(stage(main)).filterIsInstance<SelectBox<*>>()
        (boxes[0] as SelectBox<String>).selected = mode
        (boxes[1] as SelectBox<GridSize>).selected = grid
        click(button(stage(main), "PLAY"))
        step(main)
        return board(main)
    }

    private fun board(main: MainGame) = GameHarness.all(stage(main)).filterIsInstance<GameBoard>().single()

    private fun tiles(board: GameBoard) = board.children.filterIsInstance<BoardTile>()

    /**
     * Reads the turn text from the header's title label.
     */
    private fun turn(main: MainGame) = GameHarness.all(stage(main)).filterIsInstance<GameHeader>().single().getTitle().text.toString()

    /**
     * Takes the first tile's width as the side of every square; the line and tile lookups compare
     * exact floats against multiples of it.
     */
    private fun size(board: GameBoard) = tiles(board)[0].width

    /** The line on row boundary b (0 = bottom) above column c. */
    private fun across(board: GameBoard, b: Int, c: Int): BoardLine = board.children.filterIsInstance<BoardLine>()
        .first { it.rotation == 270f && it.y == b * size(board) && it.x + it.width / 2 == c * size(board) }

    /** The line on column boundary c (0 = left) beside row r. */
    private fun upright(board: GameBoard, r: Int, c: Int): BoardLine = board.children.filterIsInstance<BoardLine>()
        .first { it.rotation == 0f && it.y == r * size(board) && it.x + it.width / 2 == c * size(board) }

    /**
     * Row 0 is the bottom row, since y grows upward.
     */
    private fun tile(board: GameBoard, r: Int, c: Int) = tiles(board).first { it.y == r * it.width && it.x == c * it.width }

    /**
     * A twentieth of a second is enough for the claim to register before the next one.
     */
    private fun claim(main: MainGame, line: BoardLine) {
        click(line)
        step(main, 0.05f)
    }

    /**
     * Seats are matched to PlayerInfo actors by their order on the stage.
     */
    private fun score(main: MainGame, seat: Int) = GameHarness.all(stage(main)).filterIsInstance<app.game.ui.PlayerInfo>()[seat].getScore()

    /** 4x4, two players: all uprights, then boundaries 0 and 2; USER 1 is to move and no box is taken. */
    private fun prepareFourByFour(main: MainGame, board: GameBoard) {
        // On 4x4 this is 20 uprights and 8 across lines, 28 moves in all. Rows 0 to 2 end with
        // three sides each and row 3 with two, so no box closes, and the even number of moves
        // leaves USER 1 to play.
        for (r in 0 until 4) for (c in 0..4) claim(main, upright(board, r, c))
        for (b in listOf(0, 2)) for (c in 0 until 4) claim(main, across(board, b, c))
        assertEquals("USER 1'S TURN", turn(main))
        assertTrue(tiles(board).none { it.isOwned() })
    }

    @Test
    fun setupKeepsModeAndGridAndPlayOpensTheGrid() {
        val (main, _) = GameHarness.start()
        val board = play(main, "2 PLAYERS", GridSize.GRID_5X6)
        assertTrue(main.screen is DotsAndBoxesScreen)
        assertEquals(30, tiles(board).size)
        // 30 tiles with 5 in the bottom row means 5 columns by 6 rows.
        assertEquals(5, tiles(board).count { it.y == 0f })
        assertTrue(texts(stage(main)).containsAll(listOf(" USER 1 ", " USER 2 ", "USER 1'S TURN")))

        // A second start that keeps prefs must show the saved mode and grid already selected.
        val (again, _) = GameHarness.start(clearPrefs = false)
        val setup = again.gameObjects[dots].setupDialog as SetupDialog
        val boxes = GameHarness.actors(setup).filterIsInstance<SelectBox<*>>()
        assertEquals("2 PLAYERS", boxes[0].selected)
        assertEquals(GridSize.GRID_5X6, boxes[1].selected)
    }

    @Test
    fun aFreeLineTakesTheMoversColourAndTheTurnPasses() {
        val (main, _) = GameHarness.start()
        val board = play(main, "2 PLAYERS", GridSize.GRID_3X3)
        // Colours are indexed by seat: 0 for USER 1 and 1 for USER 2.
        val colors = (main.screen as DotsAndBoxesScreen).getGameAssets().getColors()
        val first = upright(board, 0, 0)
        claim(main, first)
        assertTrue(first.isClaimed())
        assertEquals(colors[0], first.color)
        assertEquals("USER 2'S TURN", turn(main))
        val second = across(board, 3, 2)
        claim(main, second)
        assertEquals(colors[1], second.color)
        assertEquals("USER 1'S TURN", turn(main))
        // a claimed line cannot be taken again
        claim(main, first)
        // The colour and the turn are both unchanged after the refused click.
        assertEquals(colors[0], first.color)
        assertEquals("USER 1'S TURN", turn(main))
    }

    @Test
    fun closingABoxTakesItAndTheMoverPlaysAgain() {
        val (main, _) = GameHarness.start()
        val board = play(main, "2 PLAYERS", GridSize.GRID_3X3)
        val colors = (main.screen as DotsAndBoxesScreen).getGameAssets().getColors()
        // USER 1 takes the left side of box (0,0), USER 2 the bottom and USER 1 the right, so USER
        // 2's top line closes it.
        claim(main, upright(board, 0, 0))
        claim(main, across(board, 0, 0))
        claim(main, upright(board, 0, 1))
        assertEquals("USER 2'S TURN", turn(main))
        claim(main, across(board, 1, 0))
        val box = tile(board, 0, 0)
        assertTrue(box.isOwned())
        assertEquals(1, box.getOwner())
        // An owned tile takes its owner's colour at alpha 0.7.
        assertEquals(colors[1].r, box.color.r, 0.001f)
        assertEquals(0.7f, box.color.a, 0.001f)
        assertEquals(1, score(main, 1))
        assertEquals("USER 2'S TURN", turn(main))
    }

    @Test
    fun whenEveryBoxIsTakenTheResultSaysWhoWon() {
        val (main, _) = GameHarness.start()
        val board = play(main, "2 PLAYERS", GridSize.GRID_4X4)
        prepareFourByFour(main, board)
        // Boundary 4 brings row 3 to three sides without closing any box, and four alternating
        // moves leave USER 1 to play. Each line on boundary 1 then closes two boxes, in rows 0 and
        // 1, and each line on boundary 3 closes two more, in rows 2 and 3, so USER 1 keeps the
        // turn and takes all 16.
        for (c in 0 until 4) claim(main, across(board, 4, c))
        for (b in listOf(1, 3)) for (c in 0 until 4) claim(main, across(board, b, c))
        step(main, 0.5f)
        val result = GameHarness.all(stage(main)).filterIsInstance<ResultDialog>().single()
        assertEquals("USER 1 WON", result.titleLabel.text.toString())
        // Once the result is shown, the board no longer accepts input.
        assertFalse(board.isInputEnabled())

        click(button(stage(main), "REPLAY"))
        step(main)
        assertTrue(main.screen is DotsAndBoxesScreen)
        assertTrue(board(main).children.filterIsInstance<BoardLine>().none { it.isClaimed() })
        assertTrue(GameHarness.all(stage(main)).none { it is ResultDialog })
    }

    @Test
    fun equalBoxesGiveADraw() {
        val (main, _) = GameHarness.start()
        val board = play(main, "2 PLAYERS", GridSize.GRID_4X4)
        prepareFourByFour(main, board)
        // After two top lines USER 1 plays boundary 1 and takes rows 0 and 1, 8 boxes in all, then
        // gives the turn away with a top line that closes nothing.
        claim(main, across(board, 4, 0))
        claim(main, across(board, 4, 1))
        for (c in 0 until 4) claim(main, across(board, 1, c))
        claim(main, across(board, 4, 2))
        assertEquals("USER 2'S TURN", turn(main))
        // USER 2's boundary 3 closes all of row 2 and three boxes of row 3, and the last top line
        // closes box (3,3), making 8 against 8.
        for (c in 0 until 4) claim(main, across(board, 3, c))
        claim(main, across(board, 4, 3))
        assertEquals(8, tiles(board).count { it.getOwner() == 0 && it.isOwned() })
        assertEquals(8, tiles(board).count { it.getOwner() == 1 })
        step(main, 0.5f)
        val result = GameHarness.all(stage(main)).filterIsInstance<ResultDialog>().single()
        assertEquals("GAME DRAW", result.titleLabel.text.toString())
        click(button(stage(main), "HOME"))
        step(main)
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun theBotPlaysByItselfAndClosesEveryThreeSidedBox() {
        val (main, _) = GameHarness.start()
        // A fixed seed makes the bot's random choices repeat from run to run.
        MathUtils.random.setSeed(7)
        val board = play(main, "VS BOT", GridSize.GRID_3X3)
        assertTrue(texts(stage(main)).containsAll(listOf(" YOU ", " BOT ", "YOUR TURN")))
        var botClosed = 0
        // The user claims the first free line each round. If input stays enabled, the user closed
        // a box and plays again, so the loop goes on without waiting for the bot.
        while (tiles(board).any { !it.isOwned() }) {
            assertTrue(board.isInputEnabled())
            claim(main, board.children.filterIsInstance<BoardLine>().first { !it.isClaimed() })
            if (board.isInputEnabled() || tiles(board).all { it.isOwned() }) continue
            assertEquals("BOT'S TURN", turn(main))
            // Boxes that already have three sides before the bot moves must all belong to seat 1
            // once it is done.
            val threeSided = tiles(board).filter { t -> !t.isOwned() && t.getLines().count { it.isClaimed() } == 3 }
            val claimed = board.children.filterIsInstance<BoardLine>().count { it.isClaimed() }
            var waited = 0f
            // Frames are advanced in quarter-second steps until input returns or the game ends,
            // with a 30-second limit.
            while (!board.isInputEnabled() && tiles(board).any { !it.isOwned() } && waited < 30f) {
                step(main, 0.25f)
                waited += 0.25f
            }
            // The bot claimed at least one line during its turn.
            assertTrue(board.children.filterIsInstance<BoardLine>().count { it.isClaimed() } > claimed)
            threeSided.forEach { assertEquals(1, it.getOwner()) }
            botClosed += threeSided.size
        }
        assertTrue(botClosed > 0)
        step(main, 0.5f)
        assertTrue(GameHarness.all(stage(main)).any { it is ResultDialog })
    }

    @Test
    fun headerTogglesSoundAndTheMenuAndBackOpenTheMenuDialog() {
        val (main, _) = GameHarness.start()
        play(main, "VS BOT", GridSize.GRID_3X3)
        val header = GameHarness.all(stage(main)).filterIsInstance<GameHeader>().single()
        // The sound button's checked state is the opposite of the saved soundEnabled pref.
        click(header.getSoundButton())
        assertFalse(main.prefs.soundEnabled)
        assertTrue(header.getSoundButton().isChecked)
        click(header.getSoundButton())
        assertTrue(main.prefs.soundEnabled)
        assertFalse(header.getSoundButton().isChecked)

        // The menu button is taken to be the header's last Image.
        click(header.children.filterIsInstance<Image>().last())
        step(main, 0.5f)
        val menu = GameHarness.all(stage(main)).filterIsInstance<QuitDialog>().single()
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        // NO closes the dialog, and BACK shows the same instance again.
        assertFalse(menu.hasParent())
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        assertTrue(menu.hasParent())
        click(button(stage(main), "YES"))
        step(main)
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun playerNamesLeaveTheSkinsSharedStyleAlone() {
        val (main, _) = GameHarness.start()
        // The skin's shared style must be neither replaced nor recoloured by the player name
        // labels.
        val style = main.assets.skin.get("default-small", Label.LabelStyle::class.java)
        val color = style.fontColor
        val before = color.cpy()
        play(main, "VS BOT", GridSize.GRID_3X3)
        assertSame(color, style.fontColor)
        assertEquals(before, style.fontColor)
    }
}
