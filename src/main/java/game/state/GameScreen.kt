/*
 * Sets up and runs the board-game screen: it lays out a 480 by 480 board group, creates one player
 * board per seat, a shared 52-cell track and a panel per board, then turns touches on tokens into
 * moves for the seat whose turn it is. State shared with the rest of the game lives in GameData
 * (cell size, cells, boards, panels, current index and the lock and input flags), which show
 * resets and refills on each call. show must keep its order: cell size before buildTrack, boards
 * before placePieces, and dialogs before resize or onBackPressed read them. A move or a base exit
 * disables input, animates, and then ends the turn through the current panel's dice from the
 * animation's completion action.
 */
package game.state

import app.core.GameObject
import app.core2.SoundEffect
import app.data.Assets
import app.ludo.GameKeys
import app.ludo.LudoFactory
import app.dialog2.GameOverDialog
import app.dialog2.PlayerSetupDialog
import app.dialog2.QuitDialog
import app.dialog2.UserCountDialog
import app.widgets.Badge
import model.PlayerColor
import app.screens.BaseScreen
import app.screens.Layout
import app.ui.DialogSize
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import dicegame.BoardCell
import dicegame.BoardFactory
import dicegame.PlayerBoard
import dicegame.PlayerPanel
import dicegame.Token

class GameScreen(val gameObject: GameObject, showStats: Boolean) : BaseScreen(gameObject.main, showStats) {
    /**
     * Reused for every touch: touchDown overwrites it with the stage position and converts it in
     * place to board-local coordinates, so it holds nothing meaningful between events.
     */
    val touchPoint = Vector2()

    lateinit var resultDialog: GameOverDialog
    val assets = Assets(gameObject.assets)

    private lateinit var boardGroup: Group
    private lateinit var confirmationDialog: QuitDialog
    private lateinit var botOnlyDialog: UserCountDialog
    private val badge: Badge = main.badgeFactory.createBadge()

    /**
     * Registers this screen on the shared game object and constructs a PlayerSetupDialog without
     * keeping a reference to it.
     */
    init {
        gameObject.gameScreen = this
        PlayerSetupDialog(gameObject)
    }

    /**
     * Reports the game name and five setup preferences as one event map; sendConfig reports the
     * same five preferences again through logAction as alternating key and value arguments.
     */
    private fun sendGameState() {
        main.logEvent(
            mapOf<String, String>(
                "game" to gameObject.game.name,
                "bot_count" to gameObject.getPref(GameKeys.BOT_COUNT).toString(),
                "player_count" to gameObject.getPref(GameKeys.PLAYER_COUNT).toString(),
                "token_count" to gameObject.getPref(GameKeys.TOKEN_COUNT).toString(),
                "speed" to gameObject.getPref(GameKeys.SPEED_INDEX).toString(),
                "start_color" to gameObject.getPref(GameKeys.START_COLOR).toString()
            )
        )
    }

    private fun showBotOnlyDialog(screen: GameScreen) {
        screen.botOnlyDialog.show(screen.stage)
    }

    private fun sendConfig() {
        gameObject.logAction("bot_count", gameObject.getPref(GameKeys.BOT_COUNT).toString(), "player_count", gameObject.getPref(GameKeys.PLAYER_COUNT).toString(), "token_count", gameObject.getPref(GameKeys.TOKEN_COUNT).toString(), "speed", gameObject.getPref(GameKeys.SPEED_INDEX).toString(), "start_color", gameObject.getPref(GameKeys.START_COLOR).toString())
    }

    /**
     * The panel position comes from boardPoints by color ordinal and is relative to the board,
     * because the panel is added as the board's child.
     */
    private fun placePieces() {
        GameData.panels().clear()
        for (board in GameData.boards()) {
            val panel = PlayerPanel(board.type, gameObject, this, board.isBot)
            panel.setPosition(boardPoints[panel.type.ordinal].x, boardPoints[panel.type.ordinal].y)
            board.addActor(panel)
        }
        // Numbering is one-based and shared by users and bots in list order, so one user and two
        // bots read USER 1, BOT 2, BOT 3.
        var ind = 0
        for (p in GameData.panels()) {
            ind++
            if (p.isBot) {
                p.label.setText("BOT $ind")
            } else {
                p.label.setText("USER $ind")
            }
        }

        // Index 0 is read here, so the panel list must hold at least one panel by now. Each cycle
        // grows by 0.1 and shrinks by 0.1, so the pulse never drifts in scale.
        GameData.panels()[0].image.addAction(
            Actions.forever(
                Actions.sequence(
                    Actions.scaleBy(.1f, .1f, 0.1f),
                    Actions.scaleBy(-.1f, -.1f, 0.1f)
                )
            )
        )
        GameData.panels()[0].active = true
        // A bot in the first seat starts its turn by itself after 0.65 seconds; for a user nothing
        // is scheduled here.
        if (GameData.panels()[0].isBot) GameData.panels()[0].addAction(Actions.delay(0.65f, Actions.run { GameData.panels()[0].activate() }))
    }

    /**
     * Cells are numbered by insertion order, which is also their name, and grid units are
     * multiplied by cellSize, so with 32 the 15 by 15 grid spans the 480-pixel group. The path
     * runs clockwise round the cross: down the top arm, right, down the bottom arm, left and up
     * again, with one tip cell per arm, 52 cells in all.
     */
    private fun buildTrack() {
        GameData.cells().clear()
        var x: Int
        var y: Int
        val size = GameData.cellSize()

        // Top Leg
        x = 8
        y = 14

        // Cells 0 to 5 run from grid (8,14) down to (8,9); cell 0 sits at pixel (256, 448). The
        // loop leaves y at 8, the row used next.
        repeat(6) {
            val cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            --y
        }

        // Right Leg
        ++x
        for (i in 0..5) {
            val cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            ++x
        }
        // The loop leaves x at 15, one past the arm, so it steps back to 14 for the tip cell
        // (14,7), which is cell 12.
        --x
        --y
        var cell = BoardCell()
        cell.setPosition(x * size, y * size)
        cell.setName(GameData.cells().size.toString())
        GameData.cells().add(cell)
        boardGroup.addActor(cell)

        --y
        for (i in 0..5) {
            cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            --x
        }

        // Bottom Leg
        --y
        for (i in 0..5) {
            cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            --y
        }
        --x
        ++y
        cell = BoardCell()
        cell.setPosition(x * size, y * size)
        cell.setName(GameData.cells().size.toString())
        GameData.cells().add(cell)
        boardGroup.addActor(cell)

        --x
        for (i in 0..5) {
            cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            ++y
        }

        // Left Leg
        --x
        for (i in 0..5) {
            cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            --x
        }
        ++x
        ++y
        cell = BoardCell()
        cell.setPosition(x * size, y * size)
        cell.setName(GameData.cells().size.toString())
        GameData.cells().add(cell)
        boardGroup.addActor(cell)

        // Coordinates are set directly here rather than stepped, so this row runs from (0,8) to
        // (5,8) as cells 39 to 44.
        x = 0
        y = 8
        for (i in 0..5) {
            cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            ++x
        }

        // Back to the top
        x = 6
        y = 9
        for (i in 0..5) {
            cell = BoardCell()
            cell.setPosition(x * size, y * size)
            cell.setName(GameData.cells().size.toString())
            GameData.cells().add(cell)
            boardGroup.addActor(cell)
            ++y
        }
        // Cell 51, the top tip at (7,14), closes the loop beside cell 0 at (8,14).
        x = 7
        y = 14

        cell = BoardCell()
        cell.setPosition(x * size, y * size)
        cell.setName(GameData.cells().size.toString())
        GameData.cells().add(cell)
        boardGroup.addActor(cell)
    }

    // Panel position for each player color, indexed by ordinal
    private val boardPoints: List<Vector2> = listOf(
        Vector2(105f, 200f),
        Vector2(5f, 200f),
        Vector2(5f, -75f),
        Vector2(105f, -75f)
    )

    /**
     * Shifts every color's colorIndex one place left, each taking its successor's value and the
     * last taking the saved first value; from 0,1,2,3 one call gives 1,2,3,0 and two calls give
     * 2,3,0,1.
     */
    private fun rotateColors() {
        val firstColorIndex = PlayerColor.values()[0].colorIndex
        var ind = 0
        for (p in PlayerColor.values()) {
            if (ind < PlayerColor.values().size - 1) {
                PlayerColor.values()[ind].colorIndex = PlayerColor.values()[ind + 1].colorIndex
            } else {
                p.colorIndex = firstColorIndex
            }

            ++ind
        }
    }

    override fun show() {
        Layout.setWorldHeight(720f)
        super.show()
        main.logEvent("game_screen_show_started")


        // Cell size must be set before buildTrack multiplies grid coordinates by it; the flags
        // reset so a new game starts at seat 0 with touches ignored.
        GameData.setCellSize(32f)
        GameData.currentIndex = 0
        GameData.isLocked = false
        GameData.isInputEnabled = false

        val table = root

        boardGroup = Group()
        boardGroup.setSize(480f, 480f)
        boardGroup.setOrigin(Align.center)
        table.add(boardGroup)

        val background = Image(assets.getBoardTexture())
        background.setSize(480f, 480f)
        background.setOrigin(Align.center)
        // Turns the board image LudoFactory.getRotation() quarter turns clockwise, the same count
        // of rotateColors calls made below.
        background.setRotation(LudoFactory.getRotation() * -90f)
        boardGroup.addActor(background)

        val playerCount =
            gameObject.getPref(GameKeys.PLAYER_COUNT) + gameObject.getPref(GameKeys.BOT_COUNT)

        stage.addListener(object : InputListener() {
            private fun rollForHome() {
                GameData.panels()[GameData.currentIndex()].dice.endTurn()
            }

            private fun rollForMove() {
                GameData.panels()[GameData.currentIndex()].dice.endTurn()
            }

            // Returns false at once while input is disabled; otherwise it hit-tests in board-local
            // coordinates and acts only on a Token of the current board's color.
            override fun touchDown(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                if (!GameData.isInputEnabled) return false
                this@GameScreen.touchPoint.set(x, y)
                boardGroup.stageToLocalCoordinates(this@GameScreen.touchPoint)

                val actor = boardGroup.hit(this@GameScreen.touchPoint.x, this@GameScreen.touchPoint.y, true)
                if (actor is Token) {
                    val token = actor
                    if (token.color != GameData.boards()[GameData.currentIndex()].type) {
                        return false
                    }
                    if (token.isOutOfBase) {
                        // getFace() is offset by one here: a value of 5 moves six cells.
                        if (token.canMove(GameData.panels()[GameData.currentIndex()].dice.getFace() + 1)) {
                            // Token actions are cleared and input disabled before animating, so a
                            // second touch cannot start another move; the turn ends only from the
                            // completion action.
                            GameData.boards()[GameData.currentIndex()].clearTokenActions()
                            GameData.isInputEnabled = false

                            token.animateMoves(GameData.panels()[GameData.currentIndex()].dice.getFace() + 1, Actions.run {
                                rollForMove()
                            })
                        }
                    } else {
                        // A token inside the base moves only when the value is 5; any other value
                        // ignores the touch.
                        if (GameData.panels()[GameData.currentIndex()].dice.getFace() == 5) {
                            GameData.boards()[GameData.currentIndex()].clearTokenActions()
                            GameData.isInputEnabled = false

                            (token.parent as PlayerBoard).moveToken(token.slot, Actions.run {
                                rollForHome()
                            })
                        }
                    }
                }


                // The base InputListener returns false, so this listener never claims the touch,
                // even after moving a token.
                return super.touchDown(event, x, y, pointer, button)
            }
        })

        GameData.boards().clear()

        resultDialog = GameOverDialog(gameObject)

        // Color ordinals used for two, three and four players
        val seatColors = listOf(
            listOf(2, 0),
            listOf(2, 1, 0),
            listOf(2, 1, 0, 3)
        )



        // Resets the enum values before rotating, because rotateColors changes them in place and
        // an earlier show would otherwise carry its rotation over.
        for (c in PlayerColor.values()) {
            c.colorIndex = c.ordinal
        }

        for (i in 0..< LudoFactory.getRotation()) {
            rotateColors()
        }


        // Seats below PLAYER_COUNT are users, the rest bots; seatColors is indexed by playerCount
        // - 2, so the total must be 2 to 4. With one user and two bots, seat 0 is a user on
        // ordinal 2 and seats 1 and 2 are bots on ordinals 1 and 0.
        for (p in 0..<playerCount) {
            val isBot = p >= gameObject.getPref(GameKeys.PLAYER_COUNT);

            val board =
                BoardFactory.create(this, PlayerColor.values()[seatColors[playerCount - 2][p]], isBot)
            // Home slots are added before the board, so the board draws above them.
            for (c in board.homeSlots) {
                boardGroup.addActor(c)
            }
            boardGroup.addActor(board)
        }


        if (playerCount == 2) {
            boardGroup.addActor(badge)
            badge.setPosition(240f, Layout.worldHeight() * .75f, Align.center)
        }

        sendGameState()
        // The boards must exist before placePieces builds a panel for each of them.
        buildTrack()
        placePieces()
        confirmationDialog = QuitDialog(gameObject)
        botOnlyDialog = UserCountDialog(gameObject)

        // With no human players, the bot-only dialog opens after half a second.
        if (gameObject.getPref(GameKeys.PLAYER_COUNT) == 0)
            stage.addAction(Actions.delay(0.5f, Actions.run {
                showBotOnlyDialog(this)
            }))


        boardGroup.addActor(backButton)
        backButton.setSize(120f, 60f)
        // In a two-player game the badge sits centered just above, so the button moves left to x =
        // 60; otherwise it is centered at x = 240.
        if (playerCount == 2) {
            backButton.setPosition(60f, Layout.worldHeight() * .71f, Align.center)
        } else {
            backButton.setPosition(240f, Layout.worldHeight() * .715f, Align.center)
        }


        main.setInputEnabled(true)
        sendConfig()
        main.logEvent("game_screen_show_completed")
    }

    /**
     * Adds boardGroup to the root table again at width 480, then shows again each dialog still
     * attached to the stage; all three dialogs must already exist, so this needs show to have run.
     */
    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        val table = root


        table.add(boardGroup).width(480f).row()

        table.padBottom(150f)

        if (resultDialog.hasParent()) {
            resultDialog.show(stage)
        }

        if (confirmationDialog.hasParent()) {
            confirmationDialog.show(stage)
        }

        if (botOnlyDialog.hasParent()) {
            botOnlyDialog.show(stage)
        }
    }


    /**
     * A medium dialog flagged as shown is only marked hidden; while the result, bot-only or quit
     * dialog is attached the press is ignored; only otherwise does the quit confirmation open,
     * with a click.
     */
    override fun onBackPressed() {
        val dialogSize = DialogSize.MEDIUM
        if (main.isDialogShown(dialogSize)) {
            main.setDialogShown(false, dialogSize)
            return
        }

        if (resultDialog.hasParent()) {
            return
        }

        if (botOnlyDialog.hasParent()) {
            return
        }

        if (confirmationDialog.hasParent()) {
            return
        }

        confirmationDialog.show(stage)
        main.playSound(SoundEffect.CLICK)
    }
}
