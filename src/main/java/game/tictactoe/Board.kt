/*
 * Renders a tic-tac-toe board as a scene2d group and runs each round from the first tap to the
 * reset. A tap or a scheduled bot move goes through placeMark. placeMark records the owner and
 * then either draws a win line, ends a draw or hands the turn over. switchTurn advances the shared
 * GameSettings.currentPlayer, then scheduleAiTurn either queues a bot move or reopens input.
 * finishGame animates the board away, scores the round and shows ResultBanner, whose slide-out
 * calls resetBoard to start again.
 */
package game.tictactoe

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.math.MathUtils
import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import settings.ColourKey
import settings.GameSettings
import settings.SoundEvent
import model.Difficulty
import model.Mark
import screen.GameScreen

/**
 * Draws a 3x3 board whose cells are owned by a Mark, with NULL meaning empty. It runs turns
 * between the two entries of playerPanel, which are indexed by GameSettings.currentPlayer, and
 * animates the result before starting a new round.
 */
class Board(
    private val gameScreen: GameScreen,
    private val playerPanel: List<PlayerPanel>
) : Group() {

    /**
     * Filled row by row, so a cell's index is row * 3 + col; row 0 is placed at the bottom, so
     * index 0 is bottom-left and 8 is top-right.
     */
    private val cells = mutableListOf<BoardCell>()
    private val marks = mutableListOf<Image>()
    private val gridLines = mutableListOf<RibbonActor>()
    private var winLines = mutableListOf<RibbonActor>()
    /**
     * Offset into assetSet.colours; adding a Mark's ordinal picks that mark's colour, and the
     * grid, marks and win lines are tinted with this sum.
     */
    private val colourBase = gameScreen.gameObject.getPref(ColourKey.PLAYER_COLOUR)

    private val turnMarker: Image
    private val resultBanner: ResultBanner
    /**
     * placeMark clears this at the start of every move; only scheduleAiTurn sets it again, when
     * the next player is not a bot.
     */
    private var inputEnabled = false

    init {

        playerPanel[GameSettings.currentPlayer].setHighlighted(true)

        // With a 330 board each cell is 110 square, so turnMarker below is 352 wide at -11 and the
        // shadow is 341 wide at -5.5; the marker extends 5.5 beyond the shadow on every side.
        val boardSize = 330f
        val cellSize = boardSize / 3

        turnMarker = Image(gameScreen.assetSet.pixelDrawable).apply {
            setSize(cellSize * 3 + cellSize * 0.2f, cellSize * 3 + cellSize * 0.2f)
            color =
                gameScreen.assetSet.colours[colourBase + playerPanel[(GameSettings.currentPlayer)].type.ordinal]
            setPosition(-cellSize * 0.1f, -cellSize * 0.1f)
        }
        addActor(turnMarker)

        val turnShadow = Image(gameScreen.assetSet.pixelDrawable).apply {
            setSize(cellSize * 3 + cellSize * 0.1f, cellSize * 3 + cellSize * 0.1f)
            setPosition(-cellSize * 0.05f, -cellSize * 0.05f)
            this@Board.addActor(this)
        }

        // The group itself is not a hit target; touches land on its children and bubble up to the
        // listener added below.
        touchable = Touchable.childrenOnly


        // Sized to the board's width and parked at x = 480 until finishGame slides it in.
        resultBanner = ResultBanner(gameScreen.main, cellSize * 3)

        setSize(cellSize * 3, cellSize * 3)
        for (row in 0..2) {
            for (col in 0..2) {
                cells += BoardCell(row, col).apply {
                    setSize(cellSize, cellSize)
                    setPosition(cellSize * col, cellSize * row)
                    this@Board.addActor(this)
                }
            }
        }
        addGridLines(cellSize)
        inputEnabled = true
        addListener(object : InputListener() {
            override fun touchDown(
                event: InputEvent?,
                x: Float,
                y: Float,
                pointer: Int,
                button: Int
            ): Boolean {
                // hit returns the topmost touchable child, so a tap on an occupied cell finds its
                // mark Image rather than the BoardCell and is ignored.
                val cell = hit(x, y, true)
                if (isInputEnabled() && cell is BoardCell) {
                    if (cell.owner == Mark.NULL) placeMark(cell)
                }
                // Returning true claims the touch for this listener even when no mark is placed.
                return true
            }
        })
        resultBanner.x = 480f
        addActor(resultBanner)
    }

    fun isInputEnabled(): Boolean = inputEnabled

    /**
     * For a bot, its move is queued after the delay and input stays off; for a human, the board is
     * unlocked at once.
     */
    private fun scheduleAiTurn(delay: Float) {
        if (playerPanel[GameSettings.currentPlayer].isBot) {
            addAction(Actions.delay(delay, Actions.run {
                makeAiMove()
            }))
        } else {
            inputEnabled = true
        }
    }

    /**
     * Returns the three cells of the first completed row, column or diagonal, checked in that
     * order, or an empty set. Each walk compares neighbouring pairs and adds both, so duplicates
     * collapse. For example, a bottom row of all X adds 0 and 1, then 1 and 2, and returns {0, 1,
     * 2} when col reaches 2. The set keeps insertion order, so drawWinLine can take first and last
     * as the line's ends.
     */
    private fun findWinningLine(): Set<BoardCell> {
        val line = mutableSetOf<BoardCell>()

        // rows: step along a row while neighbours match, otherwise move on to the next row
        var col = 0
        var row = 0
        while (col < 3 && row < 3) {
            val index = row * 3 + col
            if (cells[index].owner != Mark.NULL) {
                if (cells[index].owner == cells[index + 1].owner) {
                    line.add(cells[index])
                    line.add(cells[index + 1])
                    col++
                    if (col == 2) {
                        return line
                    }
                    continue
                }
            }
            line.clear()
            col = 0
            row++
        }

        // columns: step up a column while neighbours match, otherwise move on to the next column
        line.clear()
        col = 0
        row = 0
        // The same walk up each column: row advances before the cell above is compared, and a
        // mismatch resets row to 0 and moves to the next column.
        while (col < 3 && row < 3) {
            val index = row * 3 + col
            if (cells[index].owner != Mark.NULL) {
                row++
                val next = row * 3 + col
                if (cells[index].owner == cells[next].owner) {
                    line.add(cells[index])
                    line.add(cells[next])
                    if (row == 2) {
                        return line
                    }
                    continue
                }
            }
            line.clear()
            row = 0
            col++
        }

        // diagonal from the bottom-left cell upwards
        line.clear()
        col = 0
        row = 0
        // Compares cell 0 with 4 and then 4 with 8, stopping at the first empty or mismatched
        // cell.
        while (col < 3 && row < 3) {
            val index = row * 3 + col
            if (cells[index].owner == Mark.NULL) break
            row++
            val next = row * 3 + col + 1
            if (cells[index].owner != cells[next].owner) break
            line.add(cells[index])
            line.add(cells[next])
            col++
            if (row == 2 && col == 2) {
                return line
            }
        }

        // diagonal from the top-left cell downwards
        line.clear()
        col = 0
        row = 2
        // Compares cell 6 with 4 and then 4 with 2.
        while (col < 3 && row >= 0) {
            val index = row * 3 + col
            if (cells[index].owner == Mark.NULL) break
            val next = (row - 1) * 3 + col + 1
            if (cells[index].owner != cells[next].owner) break
            line.add(cells[index])
            line.add(cells[next])
            row--
            col++
            if (row == 0 && col == 2) {
                return line
            }
        }

        return emptySet()
    }


    private fun addGridLines(cellSize: Float) {

        for (i in 1..2) {
            // Lines stop 20 short of each board edge: 330 - 40 = 290 long and 290 * 0.1 / 3 ≈ 9.67
            // thick, placed on the cell boundaries at 110 and 220.
            val length = cellSize * 3 - 20 * 2
            val thickness = 0.1f * length / 3
            RibbonActor(
                gameScreen.assetSet,
                length,
                thickness
            ).apply {
                setPosition(20f, i * cellSize - thickness / 2)
                color =
                    gameScreen.assetSet.colours[colourBase + playerPanel[(GameSettings.currentPlayer)].type.ordinal]
                gridLines.add(this)
                this@Board.addActor(this)
            }
        }
        for (i in 1..2) {
            val length = cellSize * 3 - 20 * 2
            val thickness = length * 0.1f / 3
            RibbonActor(
                gameScreen.assetSet,
                length,
                thickness
            ).apply {
                setPosition(i * cellSize, 20f - thickness / 2)
                rotation = 90f
                color =
                    gameScreen.assetSet.colours[colourBase + playerPanel[(GameSettings.currentPlayer)].type.ordinal]
                gridLines.add(this)
                this@Board.addActor(this)
            }
        }
    }


    /**
     * Tries three moves in turn: one that completes its own line, then one that blocks the
     * opponent's line, then a random empty cell. Blocking always happens unless difficulty is
     * EASY, where a coin flip decides. This method is only reached while an empty cell remains,
     * because placeMark ends the round on a full board before any turn is scheduled.
     */
    private fun makeAiMove() {
        val slot = findWinningIndex(playerPanel[(GameSettings.currentPlayer)].type)
        if (slot == -1) {
            val block: Int =
                if (shouldBlock()) {
                    findWinningIndex(findOpponentMark(playerPanel[(GameSettings.currentPlayer)].type))
                } else -1
            if (block == -1) {
                val empty = cells.filter { it.owner == Mark.NULL }
                placeMark(empty.random())
            } else {
                placeMark(cells[block])
            }
        } else {
            placeMark(cells[slot])
        }
    }

    /**
     * For each row, column and diagonal, splits the cells into those owned by type and the rest.
     * When two are owned and the first of the rest is empty, returns that cell's index in cells;
     * otherwise returns -1. For example, a row 0 with type at 0 and 1 and cell 2 empty returns 2.
     */
    private fun findWinningIndex(type: Mark): Int {

        for (row in 0 until 3) {
            val pair =
                cells.subList(row * 3, row * 3 + 3).partition { it.owner == type }
            val wins = pair.first
            val empties = pair.second
            if (wins.size == 2 && empties[0].owner == Mark.NULL) return cells.indexOf(empties[0])
        }

        for (col in 0 until 3) {
            // Indices 0, 3 and 6 pass the filter and are shifted by col, giving the column's three
            // cells from bottom to top.
            val pair =
                cells.mapIndexedNotNull { index, _ -> if (index % 3 == 0) cells[index + col] else null }
                    .partition { it.owner == type }
            val wins = pair.first
            val empties = pair.second
            if (wins.size == 2 && empties[0].owner == Mark.NULL) return cells.indexOf(empties[0])
        }

        // Selects cells 0, 4 and 8.
        val diagonal1 = cells.filter { it.column == it.row }
        val pairDiagonal1 = diagonal1.partition { it.owner == type }
        val winDiagonal1 = pairDiagonal1.first
        val emptiesDiagonal1 = pairDiagonal1.second
        if (winDiagonal1.size == 2 && emptiesDiagonal1[0].owner == Mark.NULL) return cells.indexOf(
            emptiesDiagonal1[0]
        )

        // Selects cells 2, 4 and 6.
        val diagonal2 =
            cells.filterIndexed { index, _ ->
                when (index) {
                    2 -> true
                    4 -> true
                    6 -> true
                    else -> false
                }
            }
        val pairDiagonal2 = diagonal2.partition { it.owner == type }
        val winDiagonal2 = pairDiagonal2.first
        val emptiesDiagonal2 = pairDiagonal2.second
        if (winDiagonal2.size == 2 && emptiesDiagonal2[0].owner == Mark.NULL) return cells.indexOf(
            emptiesDiagonal2[0]
        )

        return -1
    }

    private fun findOpponentMark(type: Mark): Mark {
        // Falls back to type itself when no panel has a different mark, so the block search then
        // looks for the bot's own line again.
        return playerPanel.firstOrNull { it.type != type }?.type ?: type
    }

    private fun isBoardFull() = cells.all { it.owner != Mark.NULL }

    /**
     * EASY blocks on about half of its chances; every other difficulty always blocks.
     */
    private fun shouldBlock(): Boolean {
        return when {
            GameSettings.difficulty == Difficulty.EASY -> MathUtils.randomBoolean()
            else -> true
        }
    }

    /**
     * Runs at the end of the banner's slide-out and puts the banner back at x = 480 for the next
     * slide-in. currentPlayer is not advanced here, so the player who made the last move opens the
     * next round.
     */
    private fun resetBoard() {

        resultBanner.isVisible = false
        resultBanner.x = 480f

        marks.forEach { it.remove() }
        cells.forEach { it.owner = Mark.NULL }
        gridLines.forEach { it.addAction(Actions.fadeIn(0.5f)) }

        scheduleAiTurn(0.5f)
    }

    private fun switchTurn() {

        playerPanel[(GameSettings.currentPlayer)].setHighlighted(false)

        // Wraps to 0 after the last player; with playerCount 2 the index goes 1 → 2 → 0.
        GameSettings.currentPlayer++
        if (GameSettings.currentPlayer == GameSettings.playerCount) GameSettings.currentPlayer = 0
        gridLines.forEach {
            it.color =
                gameScreen.assetSet.colours[colourBase + playerPanel[(GameSettings.currentPlayer)].type.ordinal]
        }
        turnMarker.color = gameScreen.assetSet.colours[colourBase + GameSettings.currentPlayer]
        playerPanel[(GameSettings.currentPlayer)].setHighlighted(true)
        scheduleAiTurn(0.75f)
    }

    /**
     * type is NULL for a draw and otherwise the winner's mark. switchTurn is not called before
     * this, so currentPlayer still points at whoever placed the final mark, and the banner text,
     * colour and scores go to that player.
     */
    private fun finishGame(type: Mark) {
        if (type == Mark.NULL) gameScreen.gameObject.playSound(SoundEvent.DRAW) else gameScreen.gameObject.playSound(
            SoundEvent.WIN
        )
        // Timeline: over 0.25 s the marks shrink to nothing around their centres and the win lines
        // fade out and are removed. The grid then fades over 0.5 s, and after that the banner is
        // filled and slides in.
        addAction(Actions.sequence(Actions.run {
            marks.forEach { it.addAction(Actions.scaleTo(0f, 0f, 0.25f)) }
            winLines.forEach {
                it.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.removeActor()))
            }
        }, Actions.delay(0.25f), Actions.run {
            gridLines.forEach { it.addAction(Actions.fadeOut(0.5f)) }
        }, Actions.delay(0.5f, Actions.run {

            val result =
                when (type) {
                    Mark.NULL -> "GAME DRAW"
                    else -> playerPanel[(GameSettings.currentPlayer)].nameLabel.text.toString() + " WON"
                }

            updateScores(type)

            resultBanner.isVisible = true
            resultBanner.resultLabel.setText(result)
            resultBanner.resultLabel.color = playerPanel[(GameSettings.currentPlayer)].getPlayerColor()

            // Slides from x = 480 to 0 in 0.25 s, holds for 1 s, leaves to -480, and only then
            // resets the board.
            resultBanner.addAction(Actions.sequence(Actions.moveTo(0f, 0f, 0.25f), Actions.delay(1f), Actions.moveTo(-480f, 0f, 0.25f), Actions.run {
                resetBoard()
            }))

        })))
    }

    /**
     * A draw gives every panel 5 points; a win gives the current player 10 points and one win.
     */
    private fun updateScores(type: Mark) {
        if(type == Mark.NULL) {
            playerPanel.forEach {
                it.addPoints(5)
            }
        }
        else {
            playerPanel[(GameSettings.currentPlayer)].addPoints(10)
            playerPanel[(GameSettings.currentPlayer)].addWin()
        }
    }

    /**
     * Worked example with 110 cells: a bottom-row win has first centre (55, 55) and last (275,
     * 55). That gives distance 220, angle 0, overhang 88 and thickness 8.8. The ribbon is 308 long
     * and starts at x = 55 - 44 = 11, y = 55 - 4.4 = 50.6, reaching 44 past both outer centres.
     */
    private fun drawWinLine(winningCells: Set<BoardCell>) {
        val first = winningCells.first()
        val last = winningCells.last()
        val distance = Vector2.dst(
            last.centerX,
            last.centerY,
            first.centerX,
            first.centerY
        )
        // atan2 gives radians, and multiplying by 180/π converts them to the degrees the actor's
        // rotation expects.
        val angle = Math.atan2(
            (last.centerY - first.centerY).toDouble(),
            (last.centerX - first.centerX).toDouble()
        ) * 180.0 / Math.PI
        // the line reaches past the centres of the outer cells by this much in total
        val overhang = first.width * 0.8f
        val thickness = 0.1f * overhang
        RibbonActor(gameScreen.assetSet, distance + overhang, thickness).apply {
            color =
                gameScreen.assetSet.colours[colourBase + playerPanel[(GameSettings.currentPlayer)].type.ordinal]
            val degrees = angle.toFloat()
            rotation = degrees
            val halfOverhang = overhang / 2
            // Starts half the overhang behind the first centre along the line's direction and
            // drops by half the thickness.
            setPosition(
                first.centerX - MathUtils.cosDeg(degrees) * halfOverhang,
                -thickness / 2 + first.centerY - halfOverhang * MathUtils.sinDeg(degrees)
            )
            winLines.add(this)
            this@Board.addActor(this)
        }
        // The round ends half a second after the line appears, crediting the current player's
        // mark.
        addAction(Actions.delay(0.5f, Actions.run {
            finishGame(playerPanel[(GameSettings.currentPlayer)].type)
        }))
    }

    /**
     * The shared entry for taps and makeAiMove; it always places the current player's mark.
     */
    fun placeMark(cell: BoardCell) {
        // Input is locked first, so a second tap during the sound, the animations or a bot's delay
        // cannot place another mark.
        inputEnabled = false
        gameScreen.main.playSound(SoundEffect.CLICK)
        val mark = Image(
            gameScreen.assetSet.icons[playerPanel[(GameSettings.currentPlayer)].type.ordinal]
        ).apply {
            setSize(cell.width * 0.6f, cell.height * 0.6f)
            setOrigin(Align.center)
            setPosition(
                cell.centerX,
                cell.centerY,
                Align.center
            )
        }.also {
            // The owner is set before the checks below so they include this move.
            cell.owner = playerPanel[(GameSettings.currentPlayer)].type
            it.color =
                gameScreen.assetSet.colours[colourBase + playerPanel[(GameSettings.currentPlayer)].type.ordinal]
            marks += it
            this@Board.addActor(it)
        }
        val boardFull = isBoardFull()
        val winLine = findWinningLine()

        // The win check comes before the full check, so a last move that both fills the board and
        // completes a line counts as a win.
        if (winLine.isNotEmpty()) {
            drawWinLine(winLine)
        } else if (boardFull) {
            finishGame(Mark.NULL)
        } else {
            switchTurn()
        }
    }

}
