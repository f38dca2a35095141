/*
 * Builds and runs the dots-and-boxes grid. The constructor lays out boxes, clickable border lines
 * and corner dots, and links each line to the one or two boxes it borders. Clicks and bot moves
 * both go through claimLine, which colours the line, gives any newly closed box to the mover, and
 * keeps or passes the turn. Input stays off from each claim until a human's turn comes back. Once
 * every box is owned, box counts decide the result dialog.
 */
package app.game.ui

import app.game.SoundEffect
import app.game.screen.DotsAndBoxesScreen
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class GameBoard(private val gameScreen: DotsAndBoxesScreen, gridSize: GridSize, private val playerPanel: PlayerPanel) : Group() {
    private val columns: Int
    private val rows: Int
    private var tileSize: Float
    private val tiles: ArrayList<ArrayList<BoardTile>>
    private val lines: ArrayList<ArrayList<BoardLine>>
    private var currentPlayer = 0
    private var gap = 0f
    private var inputEnabled: Boolean

    init {
        columns = gridSize.getColumns()
        rows = gridSize.getRows()
        tiles = ArrayList<ArrayList<BoardTile>>()
        lines = ArrayList<ArrayList<BoardLine>>()

        tiles.clear()
        // Boxes share a 480-unit width. Six columns give 80, minus a 6 gap, so 74. Four columns
        // give 120, which is capped at 100 with no gap.
        tileSize = (480f / columns)

        if (tileSize > 100f) {
            tileSize = 100f
        } else {
            gap = (tileSize * 0.075f)
            tileSize = (tileSize - gap)
        }

        inputEnabled = true
        setSize((columns * tileSize), (rows * tileSize))

        for (x in 0 until rows) {
            val tileRow = ArrayList<BoardTile>()

            for (y in 0 until columns) {
                val tile = BoardTile(gameScreen.getGameAssets().getTileTexture())

                tile.setSize(tileSize, tileSize)
                tile.setPosition((y * tileSize), x * tileSize)
                tile.setOrigin(Align.center)
                // Picks one of two colours in a checkerboard, adding row parity when the column
                // count is even so rows alternate: with 4 columns, row 0 column 0 gives 0 and row
                // 1 column 0 gives (4 + 0 + 1) % 2 = 1.
                tile.setColor(gameScreen.getGameAssets().getTileColors()[(x * columns + y + (if (columns % 2 == 0) x % 2 else 0)) % 2])
                tile.setRow(x)
                tile.setColumn(y)

                tileRow.add(tile)
                addActor(tile)
            }

            tiles.add(tileRow)
        }

        val lineWidth = (tileSize * 0.175f)

        // Vertical lines come columns + 1 per row, centred on the box edges. Line y is the LEFT
        // side of box y and the RIGHT side of box y - 1, so every box gets both side slots filled.
        for (x in 0 until rows) {
            val lineRow = ArrayList<BoardLine>()

            for (y in 0 until columns+1) {
                val line = BoardLine(gameScreen.getGameAssets().getTileTexture())
                line.setSize(lineWidth, tileSize)
                line.setPosition((tileSize * y - (lineWidth/2)), x*tileSize)

                // Lines are added after the boxes, so hit, which checks later children first,
                // reports a line rather than the box under it.
                addActor(line)

                if (y < columns) {
                    tiles[x][y].connectLine(line, Direction.LEFT)
                }

                if (y > 0) {
                    tiles[x][y-1].connectLine(line, Direction.RIGHT)
                }

                lineRow.add(line)
            }

            lines.add(lineRow)
        }

        // Horizontal lines reuse the vertical strip, rotated 270 degrees about its bottom centre
        // so it runs along the edge. Line row x is TOP of box row x and BOTTOM of box row x - 1.
        for (x in 0 until rows+1) {
            for (y in 0 until columns) {
                val line = BoardLine(gameScreen.getGameAssets().getTileTexture())

                line.setOrigin((lineWidth/2), 0f)
                line.setSize(lineWidth, tileSize)
                line.setRotation(270f)
                line.setPosition((tileSize * y - (lineWidth/2)), x*tileSize)

                addActor(line)

                if (x < rows) {
                    tiles[x][y].connectLine(line, Direction.TOP)
                }

                if (x > 0) {
                    tiles[x-1][y].connectLine(line, Direction.BOTTOM)
                }
            }
        }

        for (x in 0 until rows+1) {
            for (y in 0 until columns + 1) {
                val image = Image(gameScreen.getGameAssets().getDotTexture())
                image.setSize(lineWidth, lineWidth)
                image.setPosition((tileSize * y - (lineWidth / 2)), (tileSize * x - (lineWidth / 2)))
                addActor(image)
                image.setColor(gameScreen.getGameAssets().getDotColor())
            }
        }

        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if (!isInputEnabled()) {
                    return
                }

                // Only an unclaimed line starts a move; clicks on boxes, dots or taken lines do
                // nothing.
                val line = hit(x, y, true)

                if (line is BoardLine) {
                    if (!line.isClaimed()) {
                        claimLine(line)
                    }
                }

                super.clicked(event, x, y)
            }
        })
    }

    private fun playWinSound(board: GameBoard) {
        board.gameScreen.getGameObject().playSound(SoundEffect.WIN)
    }

    private fun playAutoMove(board: GameBoard) {
        val line = board.findAutoLine()

        if (line != null) {
            board.claimLine(line)
        }
    }

    // Completes a box that already has three claimed sides, otherwise picks a random free side.
    private fun findAutoLine(): BoardLine? {
        // Any unowned box still has a free side, since claiming a box's fourth side makes it
        // owned. This is only scheduled while some box is unowned, so the list is not empty.
        val unowned = tiles.flatten().filter { !it.isOwned() }

        for (tile in unowned) {
            val claimedLines = tile.getLines().filter { it.isClaimed() }

            if (claimedLines.size == 3) {
                return tile.getLines().firstOrNull { !it.isClaimed() }
            }
        }

        val target = unowned[MathUtils.random(unowned.size-1)]

        val freeLines = target.getLines().filter { !it.isClaimed() }
        return freeLines[MathUtils.random(freeLines.size-1)]
    }

    private fun ownedTilesOf(info: PlayerInfo) : List<BoardTile> {
        return tiles.flatten().filter { it.isOwned() && it.getOwner() == info.getPlayerIndex() }
    }

    fun claimLine(line: BoardLine) {
        line.claim(gameScreen.getGameAssets().getColors()[currentPlayer])
        gameScreen.getGameObject().playSound(SoundEffect.SELECT)
        inputEnabled = false

        var success = false
        var score = 0

        // A line borders one or two boxes, and each box whose four sides are now all claimed goes
        // to the current player. A line shared by two boxes that each had three sides claimed
        // scores 2.
        for (tile in line.getTiles()) {
            val lines = tile.getLines()

            if (lines.any { !it.isClaimed() }) {
                continue
            }

            score++

            gameScreen.getGameObject().playSound(SoundEffect.SURROUNDED)
            tile.setColor(gameScreen.getGameAssets().getColors()[currentPlayer])
            tile.setOwner(currentPlayer)
            tile.color.a = 0.7f
            tile.setOwned(true)
            success = true
        }

        // Closing a box keeps the turn and adds the score. Otherwise the arrow moves to the next
        // panel, wrapping after the last one, and score is 0.
        if (success) {
            playerPanel.updatePanel(currentPlayer, false, score)
        } else {
            playerPanel.getPanels()[currentPlayer].getArrow().isVisible = false
            currentPlayer++

            if (currentPlayer == playerPanel.getPanels().size) {
                currentPlayer = 0
            }

            playerPanel.updatePanel(currentPlayer, true, score)
        }

        val isComplete = tiles.flatten().all { it.isOwned() }

        if (!isComplete) {
            // A bot's move runs 0.75 seconds later with input still off; a human's turn re-enables
            // clicks.
            if (playerPanel.getPanels()[currentPlayer].isBot()) {
                addAction(Actions.delay(0.75f, Actions.run {
                    playAutoMove(this)
                }))
            } else {
                inputEnabled = true
            }

            return
        }

        // Only the first two panels are compared; equal box counts give a draw.
        val firstTiles = ownedTilesOf(playerPanel.getPanels()[0])
        val secondTiles = ownedTilesOf(playerPanel.getPanels()[1])

        val bot: Boolean
        val winText: String

        if (firstTiles.size == secondTiles.size) {
            winText = "GAME DRAW"
            bot = false
        } else if (firstTiles.size > secondTiles.size) {
            bot = playerPanel.getPanels()[0].isBot()
            winText = playerPanel.getPanels()[0].getWinText()
        } else {
            bot = playerPanel.getPanels()[1].isBot()
            winText = playerPanel.getPanels()[1].getWinText()
        }

        addAction(Actions.delay(0.25f, Actions.run {
            playWinSound(this)
        }))

        gameScreen.onGameOver(winText)
        gameScreen.getResultDialog().showResult(stage, winText, bot)
    }

    fun isInputEnabled(): Boolean {
        return inputEnabled
    }
}
