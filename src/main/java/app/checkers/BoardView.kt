/*
 * Renders a square checkers board as a scene2d Group and runs each turn on it. Taps reach
 * onCellTouched through one click listener. A first tap on a playable piece fills moveCells with
 * its steps and capture landings, and fills targetCells with capture landings. A second tap on a
 * destination runs animateMove and then executeMove, which either continues a capture chain or
 * calls nextTurn. nextTurn flips currentSide and rebuilds playableCells and selectedCells, which
 * decide what may be picked and how squares are colored. In computer mode the top side plays
 * through the same onCellTouched and animateMove calls, chosen by computerTurn after a one-second
 * delay.
 */
package app.checkers

import app.core2.SoundEffect
import app.model.Board
import app.model.Direction
import app.model.GameMode
import app.model.Player
import app.skin.GameSettings
import app.skin.SoundEvent
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import game.result.CheckersScreen

/**
 * Rows grow upward and columns grow to the right: a TOP direction adds 1 to the row, a BOTTOM
 * direction subtracts 1, RIGHT adds 1 to the column and LEFT subtracts 1. Every neighbor helper
 * below repeats that mapping for all four diagonals.
 */
class BoardView(val gameScreen: CheckersScreen, private val board: Board) : Group() {

    companion object {
        /**
         * Side length of the whole board in stage units; each square gets BOARD_DIMEN /
         * board.size, so an 8-square board has 60-unit squares.
         */
        private const val BOARD_DIMEN = 480f
    }

    /**
     * Blocks only the click listener set up in init; onCellTouched calls made from computerTurn
     * and executeMove still run while it is set. animateMove sets it, and nextTurn or the human
     * branch of a capture chain clears it.
     */
    var isInputLocked = false
        private set
    /**
     * Square actors indexed [row][col]; every neighbor lookup checks bounds before indexing.
     */
    private val cellRows = mutableListOf<MutableList<BoardSquare>>()
    /**
     * Live piece actors of both sides. Captured pieces are removed, so collectMovable and
     * refreshMovable only see pieces still on the board.
     */
    private val pieces = mutableListOf<Piece>()
    /**
     * Capture markers. Entry k belongs to targetCells[k], and animateMove relies on that index
     * pairing to find the piece to remove.
     */
    private val highlights = mutableListOf<MoveMarker>()
    /**
     * Capture landing squares for the selected piece, filled by showMoveHints and only cleared
     * together with highlights.
     */
    private val targetCells = mutableListOf<BoardSquare>()
    /**
     * Side to move. It starts at BOTTOM and only nextTurn flips it. Capture checks test opponents
     * against this value, not against the moving piece's own player.
     */
    var currentSide: Player = Player.BOTTOM
        private set
    /**
     * Squares of the side to move whose piece has a capture. A square is added once for each
     * direction it can capture in, so it can appear twice.
     */
    private val selectedCells = arrayListOf<BoardSquare>()
    /**
     * The selected piece's square comes first, then its step and capture destinations;
     * onCellTouched reads first() as the square of the moving piece.
     */
    private val moveCells = arrayListOf<BoardSquare>()
    /**
     * Squares of the pieces the side to move may pick; it is also the candidate list that
     * findComputerMove shuffles.
     */
    private val playableCells = arrayListOf<BoardSquare>()
    /**
     * Scratch list reused by collectChain and collectJumpChain. selectPiece copies its contents
     * into moveCells before the next call clears it.
     */
    private val chainCells = arrayListOf<BoardSquare>()
    // True while a capture chain waits for its next jump: collectChain then adds no plain steps.
    private var inChain = false
    private val cellSize = BOARD_DIMEN / board.size

    init {
        setSize(cellSize * board.size, cellSize * board.size)
        for (i in 0 until board.size) {
            val actors = mutableListOf<BoardSquare>()
            for (j in 0 until board.size) {
                val cell = BoardSquare(gameScreen.main.assets.whitePixel, i, j)
                cell.setSize(cellSize, cellSize)
                // A center origin lets the error shake in onCellTouched rotate a square about its
                // middle.
                cell.setOrigin(Align.center)
                // x comes from the column and y from the row, so row 0 is the bottom edge of the
                // group.
                cell.setPosition(cellSize * j, cellSize * i)
                // For even board sizes size * i is even, so a square is highlighted when j + i % 2
                // is even: (0,0), (0,2), (1,1), (1,3)... The same expression picks the color, so
                // highlighted squares use highlightColors[0] and the rest [1]. The restore code
                // relies on this pairing.
                cell.highlighted =
                    ((board.size * i + j + i % 2) % 2 == 0)
                cell.color = gameScreen.pieceSkin.getHighlightColors()[(board.size * i + j + i % 2) % 2]
                actors.add(cell)
                addActor(cell)
            }
            cellRows.add(actors)
        }
        val cells = cellRows.flatten()
        // highlighted keeps row-major order from row 0 upward, so its head covers the bottom rows
        // and its tail the top rows. On an 8-square board each row holds 4 highlighted squares, so
        // 12 pieces fill rows 0 to 2.
        val highlighted = cells.filter { it.highlighted }
        for (i in 0 until board.pieceCount) {
            val piece = Piece(gameScreen.pieceSkin, Player.BOTTOM)
            piece.setSize(cellSize, cellSize)
            // The piece is drawn at 70% of the square's size, shrunk about its center origin so it
            // stays centered.
            piece.setScale(0.7f)
            piece.setOrigin(Align.center)
            piece.setPosition(
                highlighted[i].x + highlighted[i].width / 2,
                highlighted[i].y + highlighted[i].height / 2, Align.center
            )
            // Pieces ignore touch so that hit() in the listener returns the square underneath
            // them.
            piece.touchable = Touchable.disabled
            pieces.add(piece)
            addActor(piece)
        }
        // Add the top side's pieces, starting from the far end of the board
        val reversed = highlighted.reversed()
        for (i in 0 until board.pieceCount) {
            val piece = Piece(gameScreen.pieceSkin, Player.TOP)
            piece.setSize(cellSize, cellSize)
            piece.setScale(0.7f)
            piece.setOrigin(Align.center)
            piece.setPosition(
                reversed[i].x + reversed[i].width / 2,
                reversed[i].y + reversed[i].height / 2, Align.center
            )
            piece.touchable = Touchable.disabled
            pieces.add(piece)
            addActor(piece)
        }

        // Add a click listener to the board
        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // Check if any of the input locks are active
                if (!isInputLocked && !gameScreen.resultDialog.hasParent() && !gameScreen.confirmationDialog.hasParent()) {
                    // Check if the hit actor is a square of the board
                    val hit = hit(x, y, true)
                    if (hit is BoardSquare) {
                        onCellTouched(hit)
                    }
                    super.clicked(event, x, y)
                }
            }
        })
        // Builds playableCells for BOTTOM, the first side to move. selectedCells stays empty here,
        // because updateSelectable first runs in nextTurn.
        refreshMovable(true)
    }

    /**
     * Order matters here. clearSelection restores the old move squares' colors before moveCells is
     * refilled with the piece's square first. clearHighlights empties targetCells before
     * showMoveHints runs, because showMoveHints skips landings that are already listed.
     */
    private fun selectPiece(square: BoardSquare, piece: Piece) {
        clearSelection()
        moveCells.add(square)
        moveCells.addAll(collectChain(square, piece))
        refreshSelectionColors()
        clearHighlights()
        showMoveHints(square, piece)
    }

    // refresh highlighted cell colors
    private fun refreshSelectionColors() {
        // Later loops win: a cell that is selectable, playable and a move cell ends with
        // orangeColor. Nothing is colored on the computer's turn, so clearSelection skips recoloring
        // then too.
        if (isComputerTurn.not()) {
            if (GameSettings.isShowLegalMove) {
                for (cell in selectedCells) {
                    cell.color = gameScreen.pieceSkin.getGreenColor()
                }
            }
            if (GameSettings.isTutorialShown) {
                for (cell in playableCells) {
                    cell.color = gameScreen.pieceSkin.getPurpleColor()
                }
            }
            for (cell in moveCells) {
                cell.color = gameScreen.pieceSkin.getOrangeColor()
            }
        }
    }

    /**
     * Empty selectedCells means no capture is available, so findComputerMove picks a plain step.
     * Otherwise the computer replays human taps. With one capturing square and hints on,
     * autoSelect in nextTurn has already selected it, so only the landing tap is sent.
     */
    private fun computerTurn() {
        if (selectedCells.isEmpty()) {
            val (fromCell, targetCell) = findComputerMove()
            val piece = fromCell?.piece
            if (piece != null && targetCell != null && fromCell != null) {
                // revert color of previous track
                fromCell.color = gameScreen.pieceSkin.getHighlightColors()[if (fromCell.highlighted) 0 else 1]
                // animate piece to this destination
                animateMove(piece, targetCell, false)
            }
        } else {
            if (selectedCells.size == 1) {
                // select the piece first unless hints already selected it
                if (GameSettings.isHintsEnabled.not()) {
                    onCellTouched(selectedCells.first())
                }
                // targetCells.first() is always a landing found by the direct scan from the
                // selected square, so it lies two steps away and passes the isOnLine check with 2
                // in onCellTouched.
                onCellTouched(targetCells.first())
            } else if (selectedCells.size > 1) {
                // random() picks among list entries, so a square listed for two capture directions
                // is twice as likely to be picked.
                onCellTouched(selectedCells.random())
                onCellTouched(targetCells.first())
            }
        }
    }

    /**
     * Returns (true, landing, jumped piece) when the adjacent square in direction holds a piece
     * not of currentSide and the square beyond it is empty; every other case gives (false, null,
     * null). Example: from (2,2), TOP_RIGHT checks (3,3) for an opposing piece and (4,4) for
     * emptiness. The piece's allowed directions are not checked here; callers filter them.
     */
    private fun findCaptureMove(cell: BoardSquare, direction: Direction): Triple<Boolean, BoardSquare?, Piece?> {
        when (direction) {
            Direction.TOP_LEFT -> {
                if (cell.row + 1 < board.size && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row + 1][cell.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            val nextTarget = findEmptyNeighbor(adj, direction)
                            return Triple(nextTarget.first, nextTarget.second, adjPiece)
                        } else {
                            return Triple(false, null, null)
                        }
                    } else {
                        return Triple(false, null, null)
                    }
                } else {
                    return Triple(false, null, null)
                }
            }
            Direction.TOP_RIGHT -> {
                if (cell.row + 1 < board.size && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row + 1][cell.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            val nextTarget = findEmptyNeighbor(adj, direction)
                            return Triple(nextTarget.first, nextTarget.second, adjPiece)
                        } else {
                            return Triple(false, null, null)
                        }
                    } else {
                        return Triple(false, null, null)
                    }
                } else {
                    return Triple(false, null, null)
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (cell.row - 1 >= 0 && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row - 1][cell.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            val nextTarget = findEmptyNeighbor(adj, direction)
                            return Triple(nextTarget.first, nextTarget.second, adjPiece)
                        } else {
                            return Triple(false, null, null)
                        }
                    } else {
                        return Triple(false, null, null)
                    }
                } else {
                    return Triple(false, null, null)
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (cell.row - 1 >= 0 && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row - 1][cell.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            val nextTarget = findEmptyNeighbor(adj, direction)
                            return Triple(nextTarget.first, nextTarget.second, adjPiece)
                        } else {
                            return Triple(false, null, null)
                        }
                    } else {
                        return Triple(false, null, null)
                    }
                } else {
                    return Triple(false, null, null)
                }
            }
        }
    }

    /**
     * Answers whether piece on source could jump target. The direction comes from the two squares,
     * a non-king must be allowed that direction, and the square past target must be empty.
     * Adjacency and what target holds are left to the caller.
     */
    private fun canCaptureDirectly(piece: Piece, source: BoardSquare, target: BoardSquare): Boolean {
        val direction = directionBetween(source, target)
        return if (piece.isKing) {
            findEmptyNeighbor(target, direction).first
        } else {
            if (piece.player.directions.contains(direction)) {
                findEmptyNeighbor(target, direction).first
            } else {
                false
            }
        }
    }

    /**
     * Like canCaptureDirectly, but the landing may be the square that movingPiece occupies.
     */
    private fun canChainCapture(piece: Piece, source: BoardSquare, target: BoardSquare, movingPiece: Piece): Boolean {
        val direction = directionBetween(source, target)
        return if (piece.isKing) {
            findNeighborForPiece(target, direction, movingPiece).first
        } else {
            if (piece.player.directions.contains(direction)) {
                findNeighborForPiece(target, direction, movingPiece).first
            } else {
                false
            }
        }
    }

    /**
     * Scans the adjacent squares holding pieces not of player and asks whether any of them could
     * jump target. Example: target (3,3) with an opposing piece at (4,4) gives BOTTOM_LEFT, so
     * that piece needs this direction or a crown, and (2,2) must be empty.
     */
    private fun isThreatened(target: BoardSquare, player: Player): Boolean {
        for (neighbor in neighborsNotOf(target, player)) {
            val adjPiece = neighbor.piece ?: return false
            if (canCaptureDirectly(adjPiece, neighbor, target)) return true
        }
        return false
    }

    /**
     * Same as isThreatened, but evaluated as if movingPiece had left its square. This lets
     * findComputerMove test a destination before the move is made.
     */
    private fun isThreatenedBy(target: BoardSquare, player: Player, movingPiece: Piece): Boolean {
        // The moving piece itself belongs to player, so neighborsNotOf never returns its square as
        // an attacker.
        for (neighbor in neighborsNotOf(target, player)) {
            val adjPiece = neighbor.piece ?: return false
            if (canChainCapture(adjPiece, neighbor, target, movingPiece)) return true
        }
        return false
    }

    /**
     * True if the piece has an empty adjacent square or a jump in any direction it may use; kings
     * try all four directions. This filters playableCells and also decides whether a tap selects
     * the piece.
     */
    private fun hasAnyMove(cell: BoardSquare, piece: Piece): Boolean {
        if (piece.isKing) {
            for (dir in Direction.values()) {
                if (hasEmptyNeighbor(cell, dir)) return true
                if (hasJumpInDirection(cell, dir)) return true
            }
        } else {
            val directions = piece.player.directions
            directions.forEach {
                if (hasEmptyNeighbor(cell, it)) return true
                if (hasJumpInDirection(cell, it)) return true
            }
        }
        return false
    }

    /**
     * Boolean form of findCaptureMove: true when an adjacent piece not of currentSide lies in
     * direction and the square beyond it is on the board and empty.
     */
    private fun hasJumpInDirection(cell: BoardSquare, direction: Direction): Boolean {
        when (direction) {
            Direction.TOP_LEFT -> {
                if (cell.row + 1 < board.size && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row + 1][cell.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            return hasEmptyNeighbor(adj, direction)
                        }
                    }
                }
            }
            Direction.TOP_RIGHT -> {
                if (cell.row + 1 < board.size && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row + 1][cell.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            return hasEmptyNeighbor(adj, direction)
                        }
                    }
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (cell.row - 1 >= 0 && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row - 1][cell.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            return hasEmptyNeighbor(adj, direction)
                        }
                    }
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (cell.row - 1 >= 0 && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row - 1][cell.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != currentSide) {
                            return hasEmptyNeighbor(adj, direction)
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * True only when the adjacent square in direction is on the board and empty.
     */
    private fun hasEmptyNeighbor(cell: BoardSquare, direction: Direction): Boolean {
        when (direction) {
            Direction.TOP_RIGHT -> {
                if (cell.row + 1 < board.size && cell.col + 1 < board.size) {
                    if (cellRows[cell.row + 1][cell.col + 1].piece == null) return true
                }
            }
            Direction.TOP_LEFT -> {
                if (cell.row + 1 < board.size && cell.col - 1 >= 0) {
                    if (cellRows[cell.row + 1][cell.col - 1].piece == null) return true
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (cell.row - 1 >= 0 && cell.col - 1 >= 0) {
                    if (cellRows[cell.row - 1][cell.col - 1].piece == null) return true
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (cell.row - 1 >= 0 && cell.col + 1 < board.size) {
                    if (cellRows[cell.row - 1][cell.col + 1].piece == null) return true
                }
            }
        }
        return false
    }

    /**
     * Each side is crowned on the far row: TOP, moving down, reaches row 0, and BOTTOM, moving up,
     * reaches row size - 1. A king returns at once, so the sound only plays on the crowning move.
     */
    private fun checkPromotion(piece: Piece, target: BoardSquare) {
        if (piece.isKing) return
        when (piece.player) {
            Player.TOP -> if (target.row == 0) {
                piece.promote()
                gameScreen.game.playSound(SoundEvent.DICE_KING)
            }
            Player.BOTTOM -> if (target.row == board.size - 1) {
                piece.promote()
                gameScreen.game.playSound(SoundEvent.DICE_KING)
            }
        }
    }

    /**
     * Derives a diagonal from the relative position of two squares. Equal rows count as BOTTOM and
     * equal columns count as LEFT, so callers pass diagonal neighbors. Example: (4,4) to (3,3)
     * gives BOTTOM_LEFT.
     */
    private fun directionBetween(source: BoardSquare, target: BoardSquare) =
        when {
            target.row > source.row -> {
                if (target.col > source.col) {
                    Direction.TOP_RIGHT
                } else {
                    Direction.TOP_LEFT
                }
            }
            else -> {
                if (target.col > source.col) {
                    Direction.BOTTOM_RIGHT
                } else {
                    Direction.BOTTOM_LEFT
                }
            }
        }

    /**
     * Gives (true, square) only when the adjacent square is on the board and empty. An occupied
     * square falls through to the final (false, null), just as an off-board position does.
     */
    private fun findEmptyNeighbor(cell: BoardSquare, direction: Direction): Pair<Boolean, BoardSquare?> {
        when (direction) {
            Direction.TOP_LEFT -> {
                if (cell.row + 1 < board.size && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row + 1][cell.col - 1]
                    if (adj.piece == null) {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
            Direction.TOP_RIGHT -> {
                if (cell.row + 1 < board.size && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row + 1][cell.col + 1]
                    if (adj.piece == null) {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (cell.row - 1 >= 0 && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row - 1][cell.col - 1]
                    if (adj.piece == null) {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (cell.row - 1 >= 0 && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row - 1][cell.col + 1]
                    if (adj.piece == null) {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
        }
        return Pair(false, null)
    }

    /**
     * Like findEmptyNeighbor, but a square holding piece itself also counts as open. This lets
     * canChainCapture treat the moving piece's current square as already vacated.
     */
    private fun findNeighborForPiece(cell: BoardSquare, direction: Direction, piece: Piece): Pair<Boolean, BoardSquare?> {
        when (direction) {
            Direction.TOP_LEFT -> {
                if (cell.row + 1 < board.size && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row + 1][cell.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece == piece) {
                            return Pair(true, adj)
                        }
                    } else {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
            Direction.TOP_RIGHT -> {
                if (cell.row + 1 < board.size && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row + 1][cell.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece == piece) {
                            return Pair(true, adj)
                        }
                    } else {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (cell.row - 1 >= 0 && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row - 1][cell.col - 1]

                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece == piece) {
                            return Pair(true, adj)
                        }
                    } else {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (cell.row - 1 >= 0 && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row - 1][cell.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece == piece) {
                            return Pair(true, adj)
                        }
                    } else {
                        return Pair(true, adj)
                    }
                } else {
                    return Pair(false, null)
                }
            }
        }
        return Pair(false, null)
    }

    /**
     * Removes the marker actors from the board and clears both lists together, so their indices
     * stay paired.
     */
    private fun clearHighlights() {
        for (hl in highlights) {
            hl.remove()
        }
        highlights.clear()
        targetCells.clear()
    }

    /**
     * Restores each move square's base color, using the same highlighted pairing set in init. On
     * the computer's turn these squares were never recolored, so only the list is cleared.
     */
    private fun clearSelection() {
        if (isComputerTurn.not()) {
            for (cell in moveCells) {
                cell.color = gameScreen.pieceSkin.getHighlightColors()[if (!cell.highlighted) 1 else 0]
            }
        }
        moveCells.clear()
    }

    /**
     * Depth-first search for capture landings. Each landing found from target gets a marker
     * holding the jumped piece, and the search then continues from that landing. The board is not
     * changed during the search, so the moving piece stays on its origin and jumped pieces stay in
     * place. The targetCells.contains check stops revisits, which would otherwise loop for a king.
     */
    private fun showMoveHints(target: BoardSquare, piece: Piece) {
        for (dir in Direction.values()) {
            if (piece.player.directions.contains(dir) || piece.isKing) {
                val nextMove = findCaptureMove(target, dir)
                if (nextMove.first) {
                    val tile = nextMove.second
                    if (tile != null && targetCells.contains(tile).not()) {
                        targetCells.add(tile)
                        val highlight = MoveMarker(gameScreen.pieceSkin.getCircleRegion())
                        highlights.add(highlight)
                        // marker color depends on the show-legal-move setting
                        highlight.color = if (GameSettings.isShowLegalMove && isComputerTurn.not())
                            // CLEAR hides a marker without removing it, so animateMove can still
                            // read its piece on the computer's turn or when legal moves are
                            // hidden.
                            Color.WHITE else Color.CLEAR
                        highlight.touchable = Touchable.disabled
                        // A 20 by 20 dot centered on the landing square.
                        highlight.setSize(20f, 20f)
                        highlight.setPosition(nextMove.second?.centerX() ?: 0f, nextMove.second?.centerY()
                                ?: 0f, Align.center)
                        highlight.piece = nextMove.third
                        addActor(highlight)
                        showMoveHints(tile, piece)
                    }
                }
            }
        }
    }

    /**
     * Selects the piece only when exactly one entry is listed. A piece listed for two capture
     * directions has two entries, so it is not auto-selected.
     */
    private fun autoSelect() {
        if (selectedCells.size == 1) {
            val cell = selectedCells.first()
            val piece = cell.piece ?: return
            selectPiece(selectedCells.first(), piece)
        }
    }

    /**
     * Rebuilds selectedCells from playableCells, so it must run after refreshMovable has switched
     * the list to the new side's pieces.
     */
    private fun updateSelectable() {
        selectedCells.clear()
        selectedCells.addAll(collectSelectable())
        // highlight cells that can capture
        if (isComputerTurn.not() && GameSettings.isShowLegalMove) {
            for (cell in selectedCells) {
                cell.color = gameScreen.pieceSkin.getGreenColor()
            }
        }
    }

    /**
     * Makes three passes over the shuffled playableCells and is only used when no capture exists.
     * First, a piece that could be jumped where it stands flees to an empty square where it could
     * not be jumped. Second, any piece steps to a safe square, as long as leaving does not let a
     * friendly neighbor be jumped. Last, the first cell in the shuffled order moves to a random
     * empty neighbor, since that loop returns on its first iteration.
     */
    private fun findComputerMove(): Pair<BoardSquare?, BoardSquare?> {
        playableCells.shuffle()
        for (cell in playableCells) {
            val piece = cell.piece ?: return Pair(null, null)
            if (isThreatened(cell, currentSide)) {
                val nextOptions = emptyNeighbors(cell, piece)
                nextOptions.shuffle()
                for (nxt in nextOptions) {
                    if (isThreatenedBy(nxt, currentSide, piece).not()) {
                        return Pair(cell, nxt)
                    }
                }
            }
        }
        for (cell in playableCells) {
            val piece = cell.piece ?: return Pair(null, null)
            val nextOptions = emptyNeighbors(cell, piece)
            nextOptions.shuffle()
            // Computed once per piece, since it only depends on the square being left and not on
            // the destination.
            val exposesFriend = canBeCapturedAfter(cell, currentSide, piece)
            for (nxt in nextOptions) {
                if (isThreatenedBy(nxt, currentSide, piece).not() && !exposesFriend) {
                    return Pair(cell, nxt)
                }
            }
        }
        for (cell in playableCells) {
            val piece = cell.piece ?: return Pair(null, null)
            val randomTarget = emptyNeighbors(cell, piece).random()
            return Pair(cell, randomTarget)
        }
        return Pair(null, null)
    }

    /**
     * Keeps the playableCells entries whose piece has a capture in a direction it may use; the
     * inner loop adds the square once for each such direction.
     */
    private fun collectSelectable(): ArrayList<BoardSquare> {
        val selections = arrayListOf<BoardSquare>()
        playableCells.forEach { cell ->
            val piece = cell.piece ?: return selections
            Direction.values().forEach {
                val directions = piece.player.directions
                if (piece.isKing || directions.contains(it)) {
                    if (findCaptureMove(cell, it).first) {
                        selections.add(cell)
                    }
                }
            }
        }
        return selections
    }

    /**
     * Works like collectSelectable but scans all of player's pieces in pieces rather than
     * playableCells, so refreshMovable can call it before playableCells is built. findCaptureMove
     * still judges opponents by currentSide, and every call passes currentSide.
     */
    private fun collectMovable(player: Player): ArrayList<BoardSquare> {
        val playableFields = arrayListOf<BoardSquare>()
        val foundPieces = pieces.filter { it.player == player }
        for (piece in foundPieces) {
            val cell = piece.tile ?: continue
            Direction.values().forEach {
                val directions = piece.player.directions
                if (piece.isKing || directions.contains(it)) {
                    if (findCaptureMove(cell, it).first) {
                        playableFields.add(cell)
                    }
                }
            }
        }
        return playableFields
    }

    /**
     * Maps each of the two sides to the other; nextTurn and canBeCapturedAfter use it.
     */
    private fun oppositeSide(player: Player) =
        when (player) {
            Player.TOP -> Player.BOTTOM
            Player.BOTTOM -> Player.TOP
        }

    /**
     * Builds the destinations for a selected piece: plain steps first, then every landing
     * reachable by chained jumps. The returned list is chainCells itself, so the caller has to
     * copy it before the next call.
     */
    private fun collectChain(cell: BoardSquare, piece: Piece): ArrayList<BoardSquare> {
        chainCells.clear()
        // plain moves are added unless the setting is on and some piece can capture
        if (!inChain && (GameSettings.isMandatoryCapture.not() || selectedCells.isEmpty())) {
            chainCells.addAll(emptyNeighbors(cell, piece))
        }
        collectJumpChain(cell, piece)
        return chainCells
    }

    /**
     * Collects the adjacent squares holding a piece of a side other than player; empty squares,
     * player's own pieces and off-board positions are skipped.
     */
    private fun neighborsNotOf(target: BoardSquare, player: Player): ArrayList<BoardSquare> {
        val neighbors = arrayListOf<BoardSquare>()
        for (dir in Direction.values()) {
            val neighbor = neighborNotOf(target, player, dir)
            if (neighbor != null) neighbors.add(neighbor)
        }
        return neighbors
    }

    /**
     * Returns adj only when it holds another side's piece. An empty square returns null at once,
     * and a friendly square falls through to the final null.
     */
    private fun neighborNotOf(target: BoardSquare, player: Player, direction: Direction): BoardSquare? {
        when (direction) {
            Direction.TOP_LEFT -> {
                if (target.row + 1 < board.size && target.col - 1 >= 0) {
                    val adj = cellRows[target.row + 1][target.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != player) return adj
                    } else {
                        return null
                    }
                }
            }
            Direction.TOP_RIGHT -> {
                if (target.row + 1 < board.size && target.col + 1 < board.size) {
                    val adj = cellRows[target.row + 1][target.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != player) return adj
                    } else {
                        return null
                    }
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (target.row - 1 >= 0 && target.col - 1 >= 0) {
                    val adj = cellRows[target.row - 1][target.col - 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != player) return adj
                    } else {
                        return null
                    }
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (target.row - 1 >= 0 && target.col + 1 < board.size) {
                    val adj = cellRows[target.row - 1][target.col + 1]
                    val adjPiece = adj.piece
                    if (adjPiece != null) {
                        if (adjPiece.player != player) return adj
                    } else {
                        return null
                    }
                }
            }
        }
        return null
    }

    /**
     * Plain step destinations: the empty adjacent squares in all four directions for a king, and
     * in the player's own directions otherwise.
     */
    private fun emptyNeighbors(cell: BoardSquare, piece: Piece): ArrayList<BoardSquare> {
        val neighbors = arrayListOf<BoardSquare>()
        if (piece.isKing) {
            for (dir in Direction.values()) {
                val neighbor = emptyNeighbor(cell, dir)
                if (neighbor != null) neighbors.add(neighbor)
            }
        } else {
            for (dir in piece.player.directions) {
                val neighbor = emptyNeighbor(cell, dir)
                if (neighbor != null) neighbors.add(neighbor)
            }
        }
        return neighbors
    }

    private fun emptyNeighbor(target: BoardSquare, direction: Direction): BoardSquare? {
        when (direction) {
            Direction.TOP_RIGHT -> {
                if (target.row + 1 < board.size && target.col + 1 < board.size) {
                    if (cellRows[target.row + 1][target.col + 1].piece == null) {
                        return cellRows[target.row + 1][target.col + 1]
                    }
                }
            }
            Direction.TOP_LEFT -> {
                if (target.row + 1 < board.size && target.col - 1 >= 0) {
                    if (cellRows[target.row + 1][target.col - 1].piece == null) {
                        return cellRows[target.row + 1][target.col - 1]
                    }
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (target.row - 1 >= 0 && target.col - 1 >= 0) {
                    if (cellRows[target.row - 1][target.col - 1].piece == null) {
                        return cellRows[target.row - 1][target.col - 1]
                    }
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (target.row - 1 >= 0 && target.col + 1 < board.size) {
                    if (cellRows[target.row - 1][target.col + 1].piece == null) {
                        return cellRows[target.row - 1][target.col + 1]
                    }
                }
            }
        }
        return null
    }

    /**
     * Nullable form of findCaptureMove's landing: the empty square beyond an adjacent piece not of
     * currentSide, or null.
     */
    private fun jumpTarget(cell: BoardSquare, direction: Direction): BoardSquare? {
        when (direction) {
            Direction.TOP_LEFT -> {
                if (cell.row + 1 < board.size && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row + 1][cell.col - 1]
                    val adjPiece = adj.piece ?: return null
                    if (adjPiece.player != currentSide) {
                        val emptyNeighbor = emptyNeighbor(adj, direction)
                        if (emptyNeighbor != null) return emptyNeighbor else return null
                    } else {
                        return null
                    }
                }
            }
            Direction.TOP_RIGHT -> {
                if (cell.row + 1 < board.size && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row + 1][cell.col + 1]
                    val adjPiece = adj.piece ?: return null
                    if (adjPiece.player != currentSide) {
                        val emptyNeighbor = emptyNeighbor(adj, direction)
                        if (emptyNeighbor != null) {
                            return emptyNeighbor
                        } else {
                            return null
                        }
                    } else {
                        return null
                    }
                }
            }
            Direction.BOTTOM_LEFT -> {
                if (cell.row - 1 >= 0 && cell.col - 1 >= 0) {
                    val adj = cellRows[cell.row - 1][cell.col - 1]
                    val adjPiece = adj.piece ?: return null
                    if (adjPiece.player != currentSide) {
                        val emptyNeighbor = emptyNeighbor(adj, direction)
                        if (emptyNeighbor != null) {
                            return emptyNeighbor
                        } else {
                            return null
                        }
                    } else {
                        return null
                    }
                }
            }
            Direction.BOTTOM_RIGHT -> {
                if (cell.row - 1 >= 0 && cell.col + 1 < board.size) {
                    val adj = cellRows[cell.row - 1][cell.col + 1]
                    val adjPiece = adj.piece ?: return null
                    if (adjPiece.player != currentSide) {
                        val emptyNeighbor = emptyNeighbor(adj, direction)
                        if (emptyNeighbor != null) {
                            return emptyNeighbor
                        } else {
                            return null
                        }
                    } else {
                        return null
                    }
                }
            }
        }
        return null
    }

    /**
     * Adds each landing reachable from cell and recurses from it; the contains check ends the
     * recursion once a landing is already known. Like showMoveHints, it works on the unchanged
     * board.
     */
    private fun collectJumpChain(cell: BoardSquare, piece: Piece) {
        if (piece.isKing) {
            for (dir in Direction.values()) {
                val target = jumpTarget(cell, dir)
                if (target != null && chainCells.contains(target).not()) {
                    chainCells.add(target)
                    collectJumpChain(target, piece)
                }
            }
        } else {
            for (dir in piece.player.directions) {
                val target = jumpTarget(cell, dir)
                if (target != null && chainCells.contains(target).not()) {
                    chainCells.add(target)
                    collectJumpChain(target, piece)
                }
            }
        }
    }

    /**
     * Restores the base colors of the old playableCells before rebuilding the list. With
     * needCollect, it rebuilds from the side's pieces under the capture rule. Without it, only
     * capturing pieces remain; executeMove uses this in the middle of a chain.
     */
    private fun refreshMovable(needCollect: Boolean) {
        // restore the default colors
        for (cell in playableCells) {
            cell.color = gameScreen.pieceSkin.getHighlightColors()[if (!cell.highlighted) 1 else 0]
        }
        playableCells.clear()
        if (needCollect) {
            val foundPieces = pieces.filter { it.player == currentSide }
            val playableFields = collectMovable(currentSide)
            for (piece in foundPieces) {
                val cell = piece.tile
                // With GameSettings.isMandatoryCapture on and at least one capture available, only
                // pieces that can capture are playable. Otherwise every piece with a step or a
                // jump is playable.
                if (GameSettings.isMandatoryCapture && playableFields.isNotEmpty()) {
                    if (cell != null && hasAnyMove(cell, piece)) {
                        if (playableFields.contains(cell)) {
                            playableCells.add(cell)
                        }
                    }
                } else {
                    if (cell != null && hasAnyMove(cell, piece)) {
                        playableCells.add(cell)
                    }
                }
            }
        } else {
            // only pieces that can capture stay playable
            val playableFields = collectMovable(currentSide)
            // selectedCells is refilled too, so collectChain sees a non-empty list and, with
            // mandatory capture on, offers no plain steps.
            selectedCells.clear()
            selectedCells.addAll(playableFields)
            playableCells.addAll(playableFields)
        }
        // highlight movable pieces
        if (isComputerTurn.not() && GameSettings.isTutorialShown) {
            for (cell in playableCells) {
                cell.color = gameScreen.pieceSkin.getPurpleColor()
            }
        }
    }

    /**
     * The computer always plays TOP in VS_COMPUTER mode. This value gates recoloring, marker
     * visibility and the delayed computerTurn.
     */
    private val isComputerTurn: Boolean
        get() = GameSettings.gameMode == GameMode.VS_COMPUTER && currentSide == Player.TOP

    /**
     * cell is the piece's current square. neighborsNotOf with the opposite side yields the squares
     * holding player's own pieces. The result is true if any of them could be jumped once piece
     * has left cell.
     */
    private fun canBeCapturedAfter(cell: BoardSquare, player: Player, piece: Piece): Boolean {
        // Example: a piece at (2,2) with a friend at (3,3). The friend is tested with
        // isThreatenedBy, which treats (2,2) as vacated, so an opponent at (4,4) that may move
        // BOTTOM_LEFT makes this true.
        val neighbors = neighborsNotOf(cell, oppositeSide(player))
        for (adj in neighbors) {
            if (isThreatenedBy(adj, player, piece)) {
                return true
            }
        }
        return false
    }

    /**
     * True if target lies exactly nth diagonal steps from source in a direction the piece may use.
     * onCellTouched passes 2 for a capture and 1 for a step, so landings deeper in a chain fail
     * this test and are reached one jump at a time. Example: (2,2) to (4,4) with nth 2 matches
     * TOP_RIGHT.
     */
    private fun isOnLine(piece: Piece, source: BoardSquare, target: BoardSquare, nth: Int): Boolean {
        if (piece.isKing) {
            for (dir in Direction.values()) {
                if (isAtOffset(source, target, nth, dir)) return true
            }
        } else {
            for (dir in piece.player.directions) {
                if (isAtOffset(source, target, nth, dir)) return true
            }
        }
        return false
    }

    private fun isAtOffset(source: BoardSquare, target: BoardSquare, nth: Int, direction: Direction) =
        when (direction) {
            Direction.TOP_RIGHT -> target.row == source.row + nth && target.col == source.col + nth
            Direction.TOP_LEFT -> target.row == source.row + nth && target.col == source.col - nth
            Direction.BOTTOM_LEFT -> target.row == source.row - nth && target.col == source.col - nth
            Direction.BOTTOM_RIGHT -> target.row == source.row - nth && target.col == source.col + nth
        }

    /**
     * Clears the selection state and the markers before executeMove, which may rebuild them to
     * continue a chain.
     */
    private fun resetAndExecute(piece: Piece, square: BoardSquare, captured: Boolean) {
        selectedCells.clear()
        clearSelection()
        clearHighlights()
        executeMove(piece, square, captured)
    }

    /**
     * Locks input for the whole animation. A capture slides to the jumped piece's square, removes
     * that piece, then slides on to the landing, taking 0.15 s in all. The jumped piece is read
     * from the marker paired with target in targetCells, so this has to run before
     * clearHighlights. A plain step takes 0.1 s. Both paths end in resetAndExecute.
     */
    private fun animateMove(piece: Piece, target: BoardSquare, captured: Boolean) {
        isInputLocked = true
        if (captured) {
            val index = targetCells.indexOf(target)
            val jumped = highlights[index].piece ?: return
            val cell = jumped.tile ?: return
            gameScreen.game.playSound(SoundEvent.TOKEN_MOVE)
            piece.addAction(Actions.sequence(
                Actions.moveToAligned(cell.centerX(), cell.centerY(), Align.center, 0.075f),
                Actions.run {
                    gameScreen.game.playSound(SoundEvent.TOKEN_CUT)
                    jumped.remove()
                    pieces.remove(jumped)
                },
                Actions.moveToAligned(target.centerX(), target.centerY(), Align.center, 0.075f),
                Actions.run {
                    resetAndExecute(piece, target, captured)
                }))
        } else {
            gameScreen.game.playSound(SoundEvent.TOKEN_MOVE)
            piece.addAction(Actions.sequence(
                Actions.moveToAligned(target.centerX(), target.centerY(), Align.center, 0.1f),
                Actions.run {
                    resetAndExecute(piece, target, captured)
                }))
        }
    }

    private fun executeMove(piece: Piece, target: BoardSquare, captured: Boolean) {
        // promote if the piece reached the far row
        checkPromotion(piece, target)
        if (captured) {
            // let the opponent's panel register the captured piece
            val opponent = gameScreen.players.firstOrNull { it.playerType != currentSide }
            opponent?.removePiece()
        }
        // collect directions in which a further capture is possible
        val directions = arrayListOf<Direction>()
        for (dir in Direction.values()) {
            if (piece.player.directions.contains(dir) || piece.isKing) {
                val jump = findCaptureMove(target, dir)
                if (jump.first) directions.add(dir)
            }
        }

        // A chain only continues after a capture; a plain step that ends next to a capture still
        // passes the turn.
        if (directions.isNotEmpty() && captured) {
            // With exactly one way on, the jump runs without a tap. The jumped piece is removed at
            // once, and executeMove recurses on the landing with captured set, so the opponent's
            // panel counts that piece too. Input stays locked from animateMove until nextTurn.
            if (directions.size == 1) {
                val move = findCaptureMove(target, directions.first())
                move.third?.remove()
                pieces.remove(move.third)
                val position = move.second ?: return

                // auto move piece
                gameScreen.game.playSound(SoundEvent.TOKEN_CUT)
                piece.addAction(Actions.sequence(
                    Actions.moveToAligned(position.centerX(), position.centerY(), Align.center, 0.1f),
                    Actions.run {
                        executeMove(piece, position, true)
                    }))
            } else if (directions.size > 1) {
                // With several ways on, the player chooses. The lists are cut down to the landing
                // square, and its piece is reselected so that new markers are shown.
                refreshMovable(false)
                // Only the capturing piece goes on, and inChain bars its plain steps.
                inChain = true
                playableCells.retainAll(listOf(target))
                selectedCells.retainAll(listOf(target))
                selectPiece(target, piece)
                if (isComputerTurn) {
                    // The computer takes the first marker, which is always a direct jump from
                    // target.
                    onCellTouched(targetCells.first())
                } else isInputLocked = false
            }
        } else {
            nextTurn()
        }
    }

    /**
     * Clears any selection and markers, then passes the turn through nextTurn, which flips
     * currentSide.
     */
    fun reset() {
        selectedCells.clear()
        clearSelection()
        clearHighlights()
        nextTurn()
    }

    /**
     * Players are looked up by Player.ordinal, so gameScreen.players must follow the enum order.
     * The no-move result is shown but the method still goes on; only a result dialog that is
     * already present stops it at the top.
     */
    fun nextTurn() {
        if (gameScreen.resultDialog.hasParent()) return
        // Clearing inChain lets collectChain offer plain steps again to the new side.
        inChain = false
        // reset the outgoing player's timer
        gameScreen.players[currentSide.ordinal].resetTimerWidth()
        // switch sides
        currentSide = oppositeSide(currentSide)
        // update turn indicator
        val nextPlayer = gameScreen.players[currentSide.ordinal]
        nextPlayer.overlay.isVisible = true
        // reset movable pieces
        refreshMovable(true)
        // check for game over
        if (playableCells.isEmpty()) gameScreen.showResult("NO_ONE", "NO MOVE LEFT")
        // update selectable cells for next turn
        updateSelectable()
        // select a piece automatically if hints are enabled
        if (GameSettings.isHintsEnabled) {
            autoSelect()
        }
        // play computer turn if necessary
        if (isComputerTurn) {
            isInputLocked = true
            // One-second delay before the computer moves. Input stays locked until its move
            // finishes and nextTurn hands the turn back.
            addAction(Actions.delay(1f, Actions.run { computerTurn() }))
        } else isInputLocked = false
    }

    /**
     * Handles a tap from the listener, from computerTurn or from executeMove. A tap on a playable
     * piece of the side to move selects it; any other piece shakes its square and plays the error
     * sound. A tap on an empty square is only a move if a piece is selected: a capture landing two
     * steps away in targetCells, or a step one square away in moveCells. Any other tap is ignored.
     */
    fun onCellTouched(touchNode: BoardSquare) {
        // check if there's an actual piece
        val piece = touchNode.piece
        // check playable cells
        if (piece != null) {
            if (piece.player == currentSide && playableCells.contains(touchNode)) {
                if (hasAnyMove(touchNode, piece)) {
                    selectPiece(touchNode, piece)
                    gameScreen.main.playSound(SoundEffect.CLICK)
                } else {
                    // wrong move
                    clearSelection()
                    clearHighlights()
                }
            } else {
                clearSelection()
                refreshSelectionColors()
                // The rotations +15, -30, +30, -30 and +15 sum to zero, so the square returns to
                // its starting angle after 0.4 s.
                touchNode.addAction(
                    Actions.sequence(
                        Actions.rotateBy(15f, 0.05f),
                        Actions.rotateBy(-2 * 15f, 2 * 0.05f),
                        Actions.rotateBy(2 * 15f, 2 * 0.05f),
                        Actions.rotateBy(-2 * 15f, 2 * 0.05f),
                        Actions.rotateBy(15f, 0.05f)
                    )
                )
                // play the error sound
                gameScreen.game.playSound(SoundEvent.WRONG)
            }
        } else {
            // With no piece selected, a tap on an empty square does nothing.
            if (moveCells.isEmpty()) return
            val cell = moveCells.first()
            val movable = cell.piece ?: return
            // The capture test comes first, because collectChain also puts capture landings into
            // moveCells.
            if (targetCells.isNotEmpty() && isOnLine(movable, cell, touchNode, 2) && targetCells.contains(touchNode)) {
                animateMove(movable, touchNode, true)
            } else if (isOnLine(movable, cell, touchNode, 1) && moveCells.contains(touchNode)) {
                // single move
                animateMove(movable, touchNode, false)
            }
        }
    }
}
