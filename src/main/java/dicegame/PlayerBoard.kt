/*
 * Represents one color's pieces and home column as a scene2d Group, and moves pieces between its
 * lists as play goes on. Construction places the tokens inside the group at base positions, builds
 * six home cells, and appends the board to the shared boards list. remove undoes that registration
 * and also removes the panel at the same index. During a turn, getMovableTokens marks the pieces
 * that can use the die, clearTokenActions resets those marks, and moveToken reparents a base piece
 * to this group's parent and slides it to this color's start cell.
 */
package dicegame

import com.badlogic.gdx.math.GridPoint2
import com.badlogic.gdx.math.Vector2
import app.ludo.LudoFactory
import common.SoundEffect
import model.PlayerColor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction
import com.badlogic.gdx.utils.Align
import game.state.GameScreen
import game.state.boards
import game.state.cellSize
import game.state.cells
import game.state.currentIndex
import game.state.panels

/**
 * baseTokens holds pieces not yet brought out. moveToken shifts them to activeTokens and sets isOutOfBase.
 */
class PlayerBoard(
    val type: PlayerColor,
    private val gameScreen: GameScreen,
    val isBot: Boolean
) : Group() {

    /**
     * Token.slot equals the list position only at creation; moveToken removes by identity, so
     * later list positions no longer match slots.
     */
    val baseTokens = ArrayList<Token>()
    /**
     * Pieces in the order they were brought out; getMovableTokens tests each with canMove.
     */
    val activeTokens = ArrayList<Token>()
    val homeSlots = ArrayList<BoardCell>()
    val finishedTokens = ArrayList<Token>()
    val tokenCount: Int = LudoFactory.tokenCount
    /**
     * Each token copies this per-step time, and moveToken uses three times it for the trip to the
     * start cell.
     */
    val moveDuration: Float = LudoFactory.tokenSpeed
    /**
     * Grid cell of the board's centre; init multiplies it by cellSize, e.g. (12, 12) becomes (12 ×
     * cellSize, 12 × cellSize).
     */
    private val position: GridPoint2 = BoardFactory.gridPositions[type.ordinal]
    private val pendingMoves = ArrayList<Token>()

    /**
     * Token i gets slot i and pixel position i in this group's local space, e.g. slot 1 is centred
     * at (65, 145); at base it is 1.5 cells wide and 2 tall.
     */
    private fun createTokens(gameScreen: GameScreen) {
        for (i in 0 until tokenCount) {
            val element = Token(type, gameScreen)
            element.moveDuration = moveDuration
            element.setSize(cellSize * 1.5f, cellSize * 2)
            element.setOrigin(Align.center)
            element.setPosition(BoardFactory.pixelPositions.get(i).x, BoardFactory.pixelPositions.get(i).y, Align.center)
            baseTokens.add(element)
            element.slot = i
            addActor(element)
        }
    }

    private fun createHomeSlots() {
        // Clearing first keeps the list at six cells if this runs again.
        homeSlots.clear()
        // Each color gets six cells in row or column 7: FIRST at y 13 down to 8, SECOND at x 1 to
        // 6, THIRD at y 1 to 6, FORTH at x 13 down to 8, each named by type's string form plus i.
        when (type) {
            PlayerColor.FIRST -> {
                for (i in 0 until 6) {
                    val cell = BoardCell()
                    cell.setPosition(7 * cellSize, (13 - i) * cellSize)
                    cell.name = "" + type + i
                    homeSlots.add(cell)
                }
            }

            PlayerColor.SECOND -> {
                for (i in 0 until 6) {
                    val cell = BoardCell()
                    cell.setPosition((1 + i) * cellSize, 7 * cellSize)
                    cell.name = "" + type + i
                    homeSlots.add(cell)
                }
            }

            PlayerColor.THIRD -> {
                for (i in 0 until 6) {
                    val cell = BoardCell()
                    cell.setPosition(7 * cellSize, (1 + i) * cellSize)
                    cell.name = "" + type + i
                    homeSlots.add(cell)
                }
            }

            PlayerColor.FORTH -> {
                for (i in 0 until 6) {
                    val cell = BoardCell()
                    cell.setPosition((13 - i) * cellSize, 7 * cellSize)
                    cell.name = "" + type + i
                    homeSlots.add(cell)
                }
            }

            else -> {}
        }
    }

    /**
     * Looks up by slot rather than list position, since removals shift positions.
     */
    private fun findTokenById(id: Int): Token {
        return baseTokens.first { it.slot == id }
    }

    /**
     * The piece's local position is converted before reparenting so it stays in place on screen.
     * It then slides over 3 × moveDuration to 10 px above the start cell, the pieces at its step
     * are laid out again, and run fires last.
     */
    fun moveToken(tokenId: Int, run: RunnableAction) {
        gameScreen.gameObject.playSound(SoundEffect.TOUCH)
        val startCell = cells[BoardFactory.startIndices[type.ordinal]]
        // Throws if tokenId is not in baseTokens, that is, if it was already brought out.
        val element = findTokenById(tokenId)
        val globalPos = localToParentCoordinates(Vector2(element.x, element.y))
        parent.addActor(element)
        element.setPosition(globalPos.x, globalPos.y)
        element.setSize(startCell.width, startCell.height * 1.25f)
        element.setOrigin(Align.center)
        element.addAction(
            Actions.sequence(
                Actions.moveTo(
                    startCell.x,
                    startCell.y + 10f,
                    3 * moveDuration,),
                Actions.run {
                    TokenLayout.arrangeTokens (
                        element.findTokensAtStep (
                        ),
                    )},
                run
            )
        )
        // Set at once, so callers see the piece as out of base and on the start step while it is
        // still sliding.
        element.isOutOfBase = true
        // This is the absolute board index, e.g. 40 for the color with ordinal 1.
        element.step = BoardFactory.startIndices[type.ordinal]
        activeTokens.add(element)
        baseTokens.remove(element)
    }

    /**
     * steps is the 0-based die value, so 5 is a six, which lets every token still in baseTokens out.
     * This reads boards[currentIndex], not this board. Each returned token gets a pulse that
     * clearTokenActions removes.
     */
    fun getMovableTokens(steps: Int): List<Token> {
        val movableTokens = mutableListOf<Token>()
        // With a six, base pieces are added before any active ones, so moves[0] is a base piece
        // whenever one exists.
        if (steps == 5) {
            for (token in boards[currentIndex].baseTokens) {
                token.addAction(
                    Actions.forever(
                        Actions.sequence(
                            Actions.scaleBy(0.25f, 0.25f, 0.25f),
                            Actions.scaleBy(-0.25f, -0.25f, 0.25f),),
                    ),
                )
                movableTokens.add(token)
            }
        }
        for (token in boards[currentIndex].activeTokens) {
            // canMove receives the 1-based count, e.g. die value 2 asks about 3 steps.
            if (token.canMove(steps + 1)) {
                token.addAction(
                    Actions.forever(
                        Actions.sequence(
                            Actions.scaleBy(
                                0.25f,
                                0.25f,
                                0.25f,),
                            Actions.scaleBy(
                                -0.25f,
                                -0.25f,
                                0.25f,),
                        ),),
                )
                movableTokens.add(token)
            }
        }
        return movableTokens
    }

    /**
     * Removes every action on the current board's pieces, not only the pulse, and restores scale 1
     * so a pulse stopped mid-cycle leaves no piece enlarged.
     */
    fun clearTokenActions() {
        for (token in boards[currentIndex].baseTokens) {
            token.clearActions()
            token.setScale(1f)
        }
        for (token in boards[currentIndex].activeTokens) {
            token.clearActions()
            token.setScale(1f)
        }
        pendingMoves.clear()
    }

    init {
        // The board is 6 by 6 cells, centred on its grid position.
        setSize(cellSize * 6, cellSize * 6)
        setPosition(position.x * cellSize, position.y * cellSize, Align.center)
        createTokens(gameScreen)
        createHomeSlots()
        // Appending gives this board the next turn index used with currentIndex.
        boards.add(this)
    }

    override fun remove(): Boolean {
        // The index is read before removal and used on panels, so boards and panels must stay in
        // the same order.
        val indexOf = boards.indexOf(this)
        boards.remove(this)
        for (cell in homeSlots) {
            cell.remove()
        }
        homeSlots.clear()
        panels[indexOf].remove()
        return super.remove()
    }
}
