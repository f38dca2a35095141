/*
 * Runs a two-player capture board game as a scene2d Group. It lays out a grid of Dot actors, hides
 * the dots listed for the chosen BoardShape, links the remaining dots from fixed adjacency tables
 * drawn as Line actors, and places a Piece on each starting dot. Play alternates through endTurn,
 * which flips GameSettings.currentPlayer, pulses the pieces that can move, and then either waits
 * for clicks or queues makeAutoMove for a bot. A click on a highlighted piece calls selectDot to
 * show MoveTarget markers, and a click on a marker (or a bot turn) calls moveTokenTo, which
 * animates the slide or jump and then either continues a capture chain through selectDot or ends
 * the turn. isBusy, selectionActive, moveCount and the shared moveTargets and highlighted lists
 * carry state between these steps, and several steps run only after animation delays.
 */
package game.board2

import app.config.SettingKey
import app.config.GameSettings
import app.config.SoundEffect
import app.core.GameObject
import app.screen.GameScreen
import app.core2.SoundEffect as CoreSoundEffect
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import melmevio.board.Dot
import melmevio.board.MoveTarget
import melmevio.board.Line
import melmevio.board.Piece
import game.board.BoardInputHandler
import app.model.BoardShape
import app.model.PlayerSide

class GameBoard(
    private val gameObject: GameObject,
    private val gameScreen: GameScreen
) : Group() {
    /**
     * True from the moment selectDot shows targets for a piece until endTurn. While it is true,
     * the click handler restores the previous selectedGuti's colour and scale before selecting
     * another piece.
     */
    private var selectionActive = false
    /**
     * The piece being moved, set by a click or by makeAutoMove. Because it is lateinit, calling
     * moveTokenTo before any piece has been chosen throws UninitializedPropertyAccessException.
     */
    lateinit var selectedGuti: Piece
    /**
     * While true, board clicks are ignored. It is set when a move starts or a bot move is
     * scheduled, and cleared when selectDot shows targets or endTurn hands control to a human.
     */
    var isBusy = false
    /**
     * Counts the captures made so far in the current turn; endTurn resets it to zero.
     */
    private var moveCount = 0
    /**
     * Holds every grid point in row-major order, so the dot at column c and row r sits at index r
     * * columns + c. The hidden-dot lists and the connection tables all index into this list.
     */
    private val dots: ArrayList<Dot> = arrayListOf()
    /**
     * Holds only the pieces still in play, because removeCaptured drops captured ones.
     * Highlighting and bot moves therefore never consider a captured piece.
     */
    private val tokens: ArrayList<Piece> = arrayListOf()
    /**
     * Lists the current player's pieces that have a legal move this turn; a click on a piece is
     * accepted only if that piece is in this list.
     */
    private val highlighted = arrayListOf<Piece>()
    /**
     * Indices into dots that are hidden for CLASSIC before connections and pieces are built; a
     * hidden dot never receives a piece.
     */
    private val classicHiddenDots = listOf(1, 3, 5, 9, 35, 39, 41, 43)
    /**
     * Indices into dots hidden for SIDES, applied in createTokens before createConnections runs.
     */
    private val sidesHiddenDots = listOf(
        0, 1, 3, 5, 7,
        8, 9, 10, 11,
        15, 16, 17, 19,
               25, 27,
               35,
               45,
               53, 55,
        61, 63, 64, 65, 69,
        70, 71, 72, 73, 75,
        77, 79, 80
    )
    /**
     * Indices into dots hidden for SQUARE, applied in createTokens before createConnections runs.
     */
    private val squareHiddenDots = listOf(1, 2, 4, 5, 7, 9, 11, 13, 14, 15, 19, 20, 28, 29, 33, 34, 35, 37, 39, 41, 43, 44, 46, 47)
    /**
     * Holds the markers currently offered for selectedGuti. selectDot and makeAutoMove rebuild it,
     * and moveTokenTo takes its actors off the board.
     */
    private val moveTargets = arrayListOf<MoveTarget>()
    private val controller = BoardInputHandler(this)
    /**
     * Controls whether endTurn may queue a bot move. It starts off when gameScreen.isBotOnly() is
     * true and is changed by setAutoMove and scheduleAutoMove.
     */
    private var autoMove = true

    init {
        // Each column and row is 50 units, and CLASSIC adds one extra row of height. For example,
        // 5 columns and 9 rows give 250 by 450 normally, but 250 by 500 for CLASSIC.
        when (GameSettings.boardShape) {
            BoardShape.CLASSIC -> setSize(
                GameSettings.boardShape.columns * 50f,
                (GameSettings.boardShape.rows + 1) * 50f
            )
            else -> setSize(GameSettings.boardShape.columns * 50f, GameSettings.boardShape.rows * 50f)
        }
        // createDots must run first, because createTokens hides dots, links them and places pieces
        // by index into dots.
        createDots()
        createTokens()
        // Only child actors receive touch; their clicks still bubble up to this Group's
        // ClickListener.
        touchable = Touchable.childrenOnly
        if (gameScreen.isBotOnly()) autoMove = false
        // endTurn switches GameSettings.currentPlayer, so the side opposite to the one stored
        // before construction moves first. It also highlights movable pieces and may queue a bot
        // move.
        endTurn()
        addListener(
            object : ClickListener() {
                override fun clicked(ev: InputEvent?, x: Float, y: Float) {
                    if (!isBusy && !gameScreen.resultDialog.hasParent() && !gameScreen.quitDialog.hasParent()) {
                        // Passing false to hit ignores touchable flags, so any child under the
                        // point is found, whether it is a piece or a marker.
                        val hit: Actor? = hit(x, y, false)
                        if (hit is Piece) {
                            if (GameSettings.currentPlayer != hit.playerType) return
                            // A piece without a legal move is rejected here. During a capture
                            // chain every piece is rejected, because selectDot has emptied the
                            // list.
                            if (!getHighlighted().contains(hit)) return
                            // clearHighlights stops the pulses but keeps the list, so the player
                            // can still switch to another highlighted piece afterwards.
                            clearHighlights()
                            // When switching pieces, the previously selected piece gets back its
                            // player colour from the preferences and loses its big pulse.
                            if (selectionActive) {
                                val originalColor = when (GameSettings.currentPlayer) {
                                    PlayerSide.FIRST -> gameObject.getPref(SettingKey.FIRST_COLOR)
                                    PlayerSide.SECOND -> gameObject.getPref(SettingKey.SECOND_COLOR)
                                    else -> 0
                                }
                                selectedGuti.color =
                                    gameScreen.theme.playerColors[originalColor]
                                selectedGuti.actions.clear()
                                selectedGuti.setScale(1f)
                            }
                            // Removes the previous selection's markers from the board; selectDot
                            // then empties the list itself.
                            moveTargets.forEach { it.remove() }
                            selectedGuti = hit
                            selectDot(hit.dot, false)
                        }
                        if (hit is MoveTarget) {
                            // endTurn starts each turn's capture count from zero, so a chain
                            // the player goes on keeps its count. isBusy blocks further
                            // clicks until selectDot or endTurn releases it.
                            isBusy = true
                            moveTokenTo(hit)
                        }
                        super.clicked(ev, x, y)
                    }
                }
            }
        )
    }

    /**
     * Rebuilds highlighted for the side to move. A piece qualifies if it has any capture or any
     * empty neighbour, and the contains checks stop a piece that has both from being added or
     * pulsed twice. If no piece qualifies, the game ends with the NO PLACE TO MOVE result unless a
     * result dialog is already showing.
     */
    private fun updateHighlights() {
        highlighted.clear()
        tokens.filter { it.playerType == GameSettings.currentPlayer }.forEach { token ->
            val dot = token.dot
            if (dot.getCaptureTargets().isNotEmpty() && !highlighted.contains(token)
            ) {
                highlighted.add(token)
                token.startSmallPulse()
            }
            if (dot.getEmptyNeighbors().isNotEmpty() && !highlighted.contains(token)) {
                highlighted.add(token)
                token.startSmallPulse()
            }
        }
        if (highlighted.isEmpty() && !gameScreen.resultDialog.hasParent()) gameScreen.showResult(
            "NO PLACE TO MOVE"
        )
    }

    private fun createDots() {
        dots.clear()
        // Spacing comes from the width alone, so rows use the same step as columns. With a width
        // of 250 and 5 columns the step is 62.5, and the dot at column 2, row 3 is centred at
        // (125, 187.5).
        val divider = width / (GameSettings.boardShape.columns - 1)
        repeat(GameSettings.boardShape.rows) { row ->
            repeat(GameSettings.boardShape.columns) { col ->
                val boardPoint = Dot(col, row)
                boardPoint.setPosition(col * divider, row * divider, Align.center)
                addActor(boardPoint)
                dots.add(boardPoint)
            }
        }
    }

    /**
     * Adds one plain-move marker per dot, both to moveTargets and to the board.
     */
    private fun addMoveTargets(targetDots: List<Dot>) {
        targetDots.forEach {
            val highlighter = MoveTarget(gameScreen.theme.blurCircleRegion, it)
            moveTargets.add(highlighter)
            highlighter.color = gameScreen.theme.highlightColor
            addActor(highlighter)
        }
    }

    /**
     * Map keys are the landing dots and values are the dots whose piece is jumped. markKilled
     * records the jumped dot so moveTokenTo can animate through it and remove that piece.
     */
    private fun addJumpTargets(jumpTargets: Map<Dot, Dot>) {
        jumpTargets.forEach {
            val targetDot = it.key
            val killDot = it.value
            val moveTarget = MoveTarget(gameScreen.theme.blurCircleRegion, targetDot)
            moveTargets.add(moveTarget)
            moveTarget.color = gameScreen.theme.highlightColor
            moveTarget.markKilled(killDot)
            addActor(moveTarget)
        }
    }

    /**
     * Builds links and Line actors for the chosen shape from two parallel tables. Entry i of
     * adjacency is a dot index followed by its neighbours, and entry i of connections holds, after
     * its first element, one group value per neighbour in the same order. Each link listed is also
     * added, mirrored, to the opposite dot.
     */
    private fun createConnections() {
        val connections = when (GameSettings.boardShape) {
            BoardShape.CLASSIC -> listOf(
                listOf(0, 0, 1),
                listOf(2, 0, 0, 2),
                listOf(4, 0, 3),
                listOf(6, 1, 0, 1),
                listOf(7, 0, 2, 0, 2),
                listOf(8, 0, 3, 3),
                listOf(10, 0, 2, 1),
                listOf(11, 0, 0, 2),
                listOf(12, 0, 0, 3, 2, 1),
                listOf(13, 0, 2, 0),
                listOf(14, 0, 3, 2),
                listOf(15, 2, 2, 0),
                listOf(16, 2, 3, 1, 0, 0),
                listOf(17, 2, 0, 0, 2),
                listOf(18, 3, 2, 1, 0),
                listOf(19, 0, 2),
                listOf(20, 0, 2, 1),
                listOf(21, 0, 2, 0, 2),
                listOf(22, 0, 0, 2, 2, 1, 3, 3, 1),
                listOf(23, 0, 2),
                listOf(24, 2, 3)
            )

            BoardShape.SIDES -> listOf(
                listOf(2, 0, 1),
                listOf(4, 0, 2),
                listOf(6, 3),
                listOf(12, 0, 1),
                listOf(13, 2, 0),
                listOf(14, 3),
                listOf(18, 2, 1),
                listOf(37, 0, 2, 2, 0),
                listOf(38, 2, 2, 1, 3),
                listOf(54, 2, 3),
                listOf(20, 0, 2, 1),
                listOf(22, 2, 0, 3, 1, 0),
                listOf(24, 0, 3, 2),
                listOf(30, 2, 1, 3, 0, 0, 2),
                listOf(32, 2, 3, 1, 0, 0, 2),
                listOf(39, 0, 0)
            )

            BoardShape.SQUARE -> listOf(
                listOf(0, 1, 0, 2),
                listOf(6, 0, 2, 3),
                listOf(8, 2, 0, 1),
                listOf(10, 2, 2, 0, 0),
                listOf(12, 2, 3),
                listOf(22, 0, 0, 2, 2),
                listOf(24, 3, 1, 1, 3),
                listOf(23, 2, 2),
                listOf(17, 0, 0)
            )
        }
        val adjacency =
            when (GameSettings.boardShape) {
                BoardShape.CLASSIC -> listOf(
                    listOf(0, 2, 6),
                    listOf(2, 0, 4, 7),
                    listOf(4, 2, 8),
                    listOf(6, 0, 7, 12),
                    listOf(7, 6, 2, 8, 12),
                    listOf(8, 7, 12, 4),
                    listOf(10, 11, 15, 16),
                    listOf(11, 10, 12, 16),
                    listOf(12, 11, 13, 16, 17, 18),
                    listOf(13, 12, 18, 14),
                    listOf(14, 13, 18, 19),
                    listOf(15, 20, 10, 16),
                    listOf(16, 21, 20, 22, 17, 15),
                    listOf(17, 22, 16, 18, 12),
                    listOf(18, 22, 23, 24, 19),
                    listOf(19, 18, 24),
                    listOf(20, 21, 25, 26),
                    listOf(21, 22, 26, 20, 16),
                    listOf(22, 23, 21, 27, 17, 16, 18, 26, 28),
                    listOf(23, 24, 28),
                    listOf(24, 29, 28)
                )

                BoardShape.SIDES -> listOf(
                    listOf(2, 4, 12),
                    listOf(4, 6, 13),
                    listOf(6, 14),
                    listOf(12, 13, 22),
                    listOf(13, 22, 14),
                    listOf(14, 22),
                    listOf(18, 36, 28),
                    listOf(37, 36, 46, 28, 38),
                    listOf(38, 47, 29, 28, 46),
                    listOf(54, 36, 46),
                    listOf(20, 21, 29, 30),
                    listOf(22, 31, 21, 30, 32, 23),
                    listOf(24, 23, 32, 33),
                    listOf(30, 39, 40, 38, 29, 31, 21),
                    listOf(32, 41, 40, 42, 31, 33, 23),
                    listOf(39, 38, 40)
                )

                BoardShape.SQUARE -> listOf(
                    listOf(0, 8, 3, 21),
                    listOf(6, 3, 27, 12),
                    listOf(8, 22, 10, 16),
                    listOf(10, 17, 3, 8, 12),
                    listOf(12, 26, 18),
                    listOf(22, 21, 23, 36, 8),
                    listOf(24, 30, 32, 16, 18),
                    listOf(23, 30, 16),
                    listOf(17, 16, 18)
                )
            }
        // Each entry starts with a dot index; the dot mirrored through the board centre gets the mirrored links
        (0..adjacency.lastIndex).forEach { i ->
            val linked = adjacency[i].subList(1, adjacency[i].size)
            // The first element of each connections entry is skipped, so pairing with adjacency
            // depends only on position i, not on that element.
            val groups = connections[i].subList(1, connections[i].size)
            dots[adjacency[i][0]].linkedDots.addAll(linked)
            linked.forEach {
                // The mirror of index k is dots.size - 1 - k. With 25 dots, for example, a link
                // from 0 to 2 also yields a link from 24 to 22.
                dots[dots.size - 1 - adjacency[i][0]].linkedDots.add(dots.size - 1 - it)
            }
            // Group values are copied to the mirrored dot unchanged, in the same order as its
            // mirrored links, which keeps linkedDots and linkGroups parallel for each dot. An
            // entry whose two tables differ in length shifts every later pairing for that dot.
            dots[adjacency[i][0]].linkGroups.addAll(groups)
            groups.forEach {
                dots[dots.size - 1 - adjacency[i][0]].linkGroups
                    .add(it)
            }
        }
        dots.forEach { boardPoint: Dot ->
            var index = 0
            // index follows the position within linkedDots and is incremented even when no Line
            // is created. This keeps each link paired with the group value stored at the same
            // position.
            boardPoint.linkedDots.forEach {
                var alreadyDrawn = false
                // A link recorded on both of its dots is drawn once, because drawing is skipped
                // when the other dot already holds a Line connecting back.
                dots[it].lines.forEach { if (it.connects(boardPoint)) alreadyDrawn = true }
                if (!alreadyDrawn) {
                    val pathway = Line(gameObject.main,
                        boardPoint, dots[it], gameScreen)
                    pathway.group = boardPoint.linkGroups[index]
                    // Line colour is the CONNECTION preference used as an index into the theme's
                    // accent colours.
                    pathway.color = gameScreen.theme.accentColors[gameObject.getPref(
                        SettingKey.CONNECTION
                    )]
                    addActor(pathway)
                }
                index++
            }
        }
    }

    /**
     * For each shape, dots are hidden first so that createConnections and piece placement see the
     * final layout. Pieces then fill every visible dot except the middle row (row 4, or row 3 for
     * SQUARE): SECOND gets the lower row indices and FIRST the higher ones. SIDES also restricts
     * pieces to columns 2 to 6.
     */
    private fun createTokens() {
        tokens.clear()
        when (GameSettings.boardShape) {
            BoardShape.CLASSIC -> {
                classicHiddenDots.forEach { hidden: Int ->
                    dots[hidden].isVisible = false
                }
                createConnections()
                dots.forEach { boardPoint ->
                    if (boardPoint.isVisible && boardPoint.row != 4) {
                        val guti = Piece(
                            gameObject,
                            if (boardPoint.row < 4) PlayerSide.SECOND else PlayerSide.FIRST,
                            gameScreen
                        )
                        guti.color.a = 1f
                        tokens.add(guti)
                        guti.setPosition(
                            boardPoint.centerX,
                            boardPoint.centerY,
                            Align.center
                        )
                        addActor(guti)
                    }
                }
            }

            BoardShape.SIDES -> {
                sidesHiddenDots.forEach { hidden: Int ->
                    dots[hidden].isVisible = false
                }
                createConnections()
                dots.forEach { boardPoint ->
                    if (boardPoint.isVisible && boardPoint.row != 4 && boardPoint.column > 1 && boardPoint.column < 7) {
                        val guti = Piece(
                            gameObject,
                            if (boardPoint.row < 4) PlayerSide.SECOND else PlayerSide.FIRST,
                            gameScreen
                        )
                        guti.color.a = 1f
                        tokens.add(guti)
                        guti.setPosition(
                            boardPoint.centerX,
                            boardPoint.centerY,
                            Align.center
                        )
                        addActor(guti)
                    }
                }
            }

            BoardShape.SQUARE -> {
                squareHiddenDots.forEach { hidden: Int ->
                    dots[hidden].isVisible = false
                }
                createConnections()
                dots.forEach { boardPoint ->
                    if (boardPoint.isVisible && boardPoint.row != 3) {
                        val guti = Piece(
                            gameObject,
                            if (boardPoint.row < 3) PlayerSide.SECOND else PlayerSide.FIRST,
                            gameScreen
                        )
                        guti.color.a = 1f
                        tokens.add(guti)
                        guti.setPosition(
                            boardPoint.centerX,
                            boardPoint.centerY,
                            Align.center
                        )
                        addActor(guti)
                    }
                }
            }
        }
    }

    /**
     * Makes a bot move, shuffling tokens first so that ties are broken at random. Captures come
     * first: the first own piece with a capture jumps to a random landing dot. Otherwise the first
     * piece with an empty neighbour slides to a random one.
     */
    private fun makeAutoMove() {
        clearHighlights()
        tokens.shuffle()
        val ownTokens =
            tokens.filter { it.playerType == GameSettings.currentPlayer }
        // Captures take priority over plain moves
        for (token in ownTokens) {
            moveTargets.clear()
            val captureTargets = token.dot.getCaptureTargets()
            if (captureTargets.isNotEmpty()) {
                addJumpTargets(captureTargets)
                selectedGuti = token
                // MathUtils.random(n) includes n, so random(size - 1) picks any valid index; with
                // 3 targets it returns 0, 1 or 2.
                moveTokenTo(moveTargets[MathUtils.random(moveTargets.size - 1)])
                return
            }
        }
        for (token in ownTokens) {
            moveTargets.clear()
            val emptyNeighbors = token.dot.getEmptyNeighbors()
            if (emptyNeighbors.isEmpty()) continue
            selectedGuti = token
            addMoveTargets(emptyNeighbors)
            moveTokenTo(moveTargets[MathUtils.random(moveTargets.size - 1)])
            break
        }
    }

    /**
     * Every piece slides in 0.1 s and is positioned by its centre.
     */
    private fun createMoveAction(toX: Float, toY: Float): Action {
        val action: MoveToAction = Actions.moveTo(toX, toY, 0.1f)
        action.setAlignment(Align.center)
        return action
    }

    /**
     * Moves selectedGuti to the marker's dot. First the marker actors are removed and the piece's
     * player colour, actions and scale are reset, which ends its pulse. A capture slides onto the
     * jumped dot, removes that piece, slides on to the landing dot, and after 0.25 s asks
     * selectDot for a follow-up capture; a plain move ends the turn.
     */
    fun moveTokenTo(target: MoveTarget) {
        val moveAction = createMoveAction(
            target.centerX,
            target.centerY
        )
        val targetDot = target.dot
        moveTargets.forEach { it.remove() }
        val originalColor = when (GameSettings.currentPlayer) {
            PlayerSide.FIRST -> gameObject.getPref(SettingKey.FIRST_COLOR)
            PlayerSide.SECOND -> gameObject.getPref(SettingKey.SECOND_COLOR)
            else -> 0
        }
        selectedGuti.color = gameScreen.theme.playerColors[originalColor]
        selectedGuti.actions.clear()
        selectedGuti.setScale(1f)
        if (target.isCapture) {
            gameObject.playSound(SoundEffect.TOKEN_MOVE)
            // moveCount counts captures in this turn. endTurn calls playPraise when it exceeds 1.
            moveCount++
            val firstAction = createMoveAction(
                target.killDot.centerX,
                target.killDot.centerY
            )
            val secondAction = createMoveAction(
                target.centerX,
                target.centerY
            )
            // The jumped piece is read now, while the sequence is being built, before any slide
            // runs.
            val guti = target.killDot.piece
            selectedGuti.addAction(
                Actions.sequence(
                    firstAction,
                    Actions.run { removeCaptured(guti) },
                    secondAction,
                    Actions.delay(
                        0.25f,
                        Actions.run {
                            selectDot(targetDot, true)
                        }
                    )
                )
            )
        } else {
            gameObject.playSound(SoundEffect.TOKEN_MOVE)
            // A plain move ends the turn once the 0.1 s slide has finished.
            selectedGuti.addAction(
                Actions.sequence(moveAction, Actions.run { endTurn() })
            )
        }
    }

    /**
     * Shows targets for the piece on dot. After a capture only jumps count: a single jump is taken
     * at once, no jump ends the turn, and a bot takes the first one, while a human with several
     * choices must pick a marker. Otherwise both jumps and plain moves are offered.
     */
    fun selectDot(dot: Dot, afterCapture: Boolean) {
        // clear empties the list without removing actors; the click handler and moveTokenTo have
        // already taken the old markers off the board.
        moveTargets.clear()
        addJumpTargets(dot.getCaptureTargets())
        if (afterCapture) {
            if (moveTargets.size == 1) {
                moveTokenTo(moveTargets.first())
                return
            } else if (moveTargets.isEmpty()) {
                endTurn()
                return
            } else if (gameScreen.players[GameSettings.currentPlayer.ordinal].isBot()) {
                moveTokenTo(moveTargets.first())
                return
            }
        }
        // Within a capture chain only further captures may follow; no other piece can be picked.
        if (afterCapture) highlighted.clear() else addMoveTargets(dot.getEmptyNeighbors())
        // Control returns to the player only when there are targets; isBusy is then released so a
        // marker can be clicked.
        if (moveTargets.isNotEmpty()) {
            selectedGuti.startBigPulse()
            selectionActive = true
            isBusy = false
            gameObject.main.playSound(CoreSoundEffect.CLICK)
        }
    }

    /**
     * Stops every pulse and resets scale but keeps the list, so later click checks against
     * getHighlighted still pass.
     */
    fun clearHighlights() {
        highlighted.forEach { it.clearActions(); it.setScale(1f) }
    }

    /**
     * Closes a turn: it praises a capture chain, switches the side to move and refreshes
     * highlights. If a result is showing, it hides all turn arrows; otherwise it shows the current
     * side's arrow and either queues a bot move after 1 s or releases isBusy.
     */
    private fun endTurn() {
        selectionActive = false
        // A chain of two or more captures triggers playPraise.
        if (moveCount > 1) gameScreen.playPraise()
        moveCount = 0
        val players = gameScreen.players
        if (GameSettings.currentPlayer == PlayerSide.FIRST) {
            GameSettings.currentPlayer = PlayerSide.SECOND
            players[GameSettings.currentPlayer.ordinal].avatar().isVisible = true
        } else if (GameSettings.currentPlayer == PlayerSide.SECOND) {
            GameSettings.currentPlayer = PlayerSide.FIRST
            players[GameSettings.currentPlayer.ordinal].avatar().isVisible = true
        }
        updateHighlights()
        // Once the result is showing, all turn arrows are hidden and no bot move is scheduled.
        if (gameScreen.resultDialog.hasParent()) {
            gameScreen.players.forEach {
                it.turnArrow().isVisible = false
            }
        } else {
            gameScreen.players.forEachIndexed { index, player ->
                player.turnArrow().isVisible = index == GameSettings.currentPlayer.ordinal
            }
            if (gameScreen.players[GameSettings.currentPlayer.ordinal].isBot() && autoMove) {
                addAction(
                    Actions.delay(
                        1f,
                        Actions.run {
                            makeAutoMove()
                        }
                    )
                )
            } else isBusy = false
        }
    }

    /**
     * Runs mid-jump as part of moveTokenTo's sequence. Removing the piece from tokens keeps it out
     * of highlighting and bot moves, toFront draws it above the others until removeActor takes it
     * off the board, and its owner loses one marker.
     */
    private fun removeCaptured(token: Piece) {
        gameObject.playSound(SoundEffect.TOKEN_CUT)
        tokens.remove(token)
        token.isInPlay = false
        token.toFront()
        gameScreen.players[token.playerType.ordinal].removeMarker()
        token.addAction(Actions.sequence(Actions.removeActor()))
    }

    /**
     * clearActions acts on this Group only, so piece animations that are already running carry on.
     */
    fun setAutoMove(enabled: Boolean) {
        autoMove = enabled
        // Pausing also drops a bot move already queued; scheduleAutoMove queues it again.
        if (!enabled) clearActions()
    }

    /**
     * Resumes bot play by blocking clicks at once; after 0.5 s it turns autoMove back on and makes
     * the move for the current side.
     */
    fun scheduleAutoMove() {
        isBusy = true
        addAction(
            Actions.delay(
                0.5f,
                Actions.run {
                    autoMove = true
                    makeAutoMove()
                }
            )
        )
    }

    fun getGame(): GameObject = gameObject

    fun getGameScreen(): GameScreen = gameScreen

    /**
     * Returns the live list rather than a copy, so it reflects every later change.
     */
    fun getHighlighted(): List<Piece> = highlighted

    fun getMoveTargets(): List<MoveTarget> = moveTargets

    fun isSelectionActive(): Boolean = selectionActive

    /**
     * Lets callers set the turn's capture count; endTurn praises when the count is above 1 and
     * then resets it.
     */
    fun setMoveCount(count: Int) {
        moveCount = count
    }
}
