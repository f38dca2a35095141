/*
 * Builds and runs the game screen for a 10×10 race board with ladders and snakes, keeping shared
 * play state in GameState. show() draws a checkered background, picks the board texture, fills
 * GameState.tiles through buildBoard(), places a PlayerSlot and pawn for each human and bot, adds
 * the dice actor and creates the three dialogs. resize() then puts the upper bar, board and lower
 * bar into the root table and shows again any dialog that is on stage. Because boardGroup, the
 * bars and the dialogs are lateinit fields set in show(), show() must run before resize() or
 * onBackPressed().
 */
package game.board3

import app.core.GameObject
import app.screens.BaseScreen
import app.screens.Layout
import app.board.BoardCell
import app.board.DiceRollActor
import app.board.PlayerSlot
import app.core2.SoundEffect
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.GdxRuntimeException
import dialogs2.ObserveBotDialog
import dialogs2.PreferenceDialog
import dialogs2.QuitDialog
import dialogs2.ResultDialog
import config.Assets
import config.SoundEvent
import config.Pref
import config.Settings
import player.PlayerType
import app.ui.DialogSize

/**
 * Screen that lays out one match and answers back presses and results for it; gameObject is shared
 * with the dialogs and player slots it creates.
 */
class GameScreen(
    private val gameObject: GameObject,
    compact: Boolean = false,
) : BaseScreen(gameObject.main, compact) {

    private val badge = main.badgeFactory.createBadge();
    private lateinit var boardGroup: Group
    lateinit var lowerGroup: Group
    lateinit var upperGroup: Group
    lateinit var resultDialog: ResultDialog
    private lateinit var confirmationDialog: QuitDialog
    private lateinit var botOnlyDialog: ObserveBotDialog
    val assets = Assets(gameObject.assets);

    init {
        // Registers this screen on gameObject before the dialog below is built.
        gameObject.gameScreen = this
        PreferenceDialog(gameObject)
    }


    private fun doNothing() {
    }

    private fun showBotOnlyDialog(screen: GameScreen) {
        screen.botOnlyDialog.show(screen.stage)
    }

    /**
     * Logs the same five preferences as reportGameState(), through gameObject and as name/value
     * pairs, at the end of show().
     */
    private fun saveGameSettings() {
        gameObject.logEvent(
            "bot_count", gameObject.getPref(Pref.BOT_COUNT).toString(),
            "player_count", gameObject.getPref(Pref.PLAYER_COUNT).toString(),
            "board_type", gameObject.getPref(Pref.BORD_TYPE).toString(),
            "speed", gameObject.getPref(Pref.SPEED_INDEX).toString(),
            "start_color", gameObject.getPref(Pref.START_COLOR).toString()
        )
    }


    /**
     * Needs boardGroup, so it is called in show() only after boardGroup has been given its 480×480
     * background group; each cell is then 48×48.
     */
    private fun buildBoard() {
        val squareHeight = boardGroup.height / 10f
        val squareWidth = boardGroup.width / 10f

        // Clears the list first so calling show() again does not leave cells from an earlier
        // board.
        GameState.tiles.clear()

        for (i in 0..99) {
            val boardCell = BoardCell()
            boardCell.setSize(
                squareWidth,
                squareHeight
            )
            val currentRow = i / 10
            val isEvenRow = currentRow % 2 == 0
            val localColumn = i % 10
            // Odd rows run right to left
            val reverseColumn = if (isEvenRow) localColumn else 9 - localColumn

            val xPos = reverseColumn * squareWidth
            val yPos = currentRow * squareHeight

            boardCell.setPosition(xPos, yPos)
            boardCell.setOrigin(Align.center)

            boardCell.setRow(currentRow)
            // Gives the same value as reverseColumn. For example, i = 13 is row 1 (odd), local
            // column 3, so column 6 at x = 288 and y = 48.
            boardCell.setColumn(if (isEvenRow) i % 10 else 9 - i % 10)
            boardGroup.addActor(boardCell)
            GameState.tiles.add(boardCell)
        }


        // set ladder and snakes
        // Ladder targets are higher than their cells and snake targets lower; both index into
        // tiles.
        if (gameObject.getPref(Pref.BORD_TYPE) == 0) {
            GameState.tiles[3].setLadderTarget(13)
            GameState.tiles[8].setLadderTarget(30)
            GameState.tiles[19].setLadderTarget(37)
            GameState.tiles[27].setLadderTarget(83)
            GameState.tiles[39].setLadderTarget(58)
            GameState.tiles[62].setLadderTarget(80)
            GameState.tiles[50].setLadderTarget(66)
            GameState.tiles[70].setLadderTarget(90)

            GameState.tiles[16].setSnakeTarget(6)
            GameState.tiles[53].setSnakeTarget(33)
            GameState.tiles[61].setSnakeTarget(18)
            GameState.tiles[63].setSnakeTarget(59)
            GameState.tiles[86].setSnakeTarget(23)
            GameState.tiles[92].setSnakeTarget(72)
            GameState.tiles[94].setSnakeTarget(74)
            GameState.tiles[98].setSnakeTarget(77)
        }

        // Board type 1 gets its own set of ladders and snakes; the board texture chosen in show()
        // uses the same preference.
        if (gameObject.getPref(Pref.BORD_TYPE) == 1) {
            GameState.tiles[3].setLadderTarget(15)
            GameState.tiles[7].setLadderTarget(11)

            GameState.tiles[17].setLadderTarget(37)
            GameState.tiles[23].setLadderTarget(35)
            GameState.tiles[33].setLadderTarget(45)
            GameState.tiles[39].setLadderTarget(59)

            GameState.tiles[47].setLadderTarget(53)

            GameState.tiles[69].setLadderTarget(87)
            GameState.tiles[75].setLadderTarget(85)
            GameState.tiles[79].setLadderTarget(99)



            GameState.tiles[89].setLadderTarget(91)

            GameState.tiles[21].setSnakeTarget(1)
            GameState.tiles[27].setSnakeTarget(5)
            GameState.tiles[29].setSnakeTarget(9)
            GameState.tiles[43].setSnakeTarget(25)

            GameState.tiles[57].setSnakeTarget(41)

            GameState.tiles[67].setSnakeTarget(51)
            GameState.tiles[71].setSnakeTarget(49)
            GameState.tiles[83].setSnakeTarget(61)

            GameState.tiles[93].setSnakeTarget(63)
            GameState.tiles[95].setSnakeTarget(81)
            GameState.tiles[97].setSnakeTarget(77)
        }
    }

    /**
     * Shifts every PlayerType's color index to that of the next entry, and the last entry takes
     * the first one's old index. With four entries holding colors 0,1,2,3, one call gives 1,2,3,0.
     */
    private fun rotateColors() {
        val firstColorIndex = PlayerType.entries[0].colorIndex()
        var counter = 0
        for (type in PlayerType.entries) {
            val currentCounter: Int = counter++
            if (currentCounter < PlayerType.entries.size - 1) {
                PlayerType.entries[currentCounter].setColorIndex(PlayerType.entries[currentCounter + 1].colorIndex())
            } else {
                type.setColorIndex(firstColorIndex)
            }
        }
    }

    private fun reportGameState() {
        // LinkedHashMap keeps the keys in the order they are put here when the map is logged.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["game"] = gameObject.game.name
        map["bot_count"] = gameObject.getPref(Pref.BOT_COUNT).toString()
        map["player_count"] = gameObject.getPref(Pref.PLAYER_COUNT).toString()
        map["board_type"] = gameObject.getPref(Pref.BORD_TYPE).toString()
        map["speed"] = gameObject.getPref(Pref.SPEED_INDEX).toString()
        map["start_color"] = gameObject.getPref(Pref.START_COLOR).toString()
        main.logEvent(map)
    }

    /**
     * Shows the dialog before playing the sound event, so the result is on stage whatever that
     * event does.
     */
    fun showResult(message: String, winnerOrdinal: Int) {

        resultDialog.showMessage(message, winnerOrdinal)
        resultDialog.show(stage)
        gameObject.playSound(SoundEvent.RIGHT)
    }

    /**
     * Each call adds the three groups to root again. Any dialog that is still on stage is shown
     * again on the resized stage.
     */
    override fun resize(width: Int, height: Int) {
        super.resize(width, height)


        root.defaults().pad(2f)
        root.add(upperGroup).row()
        root.add(boardGroup).row()
        root.add(lowerGroup)
        root.padBottom(75f)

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
     * The first back press closes a medium dialog if one is open. Otherwise the quit dialog opens
     * only when none of the three dialogs is on stage, so a second quit dialog cannot be stacked.
     */
    override fun onBackPressed() {
        if (main.isDialogShown(DialogSize.MEDIUM)) {
            main.setDialogShown(false, DialogSize.MEDIUM)
        } else if (!resultDialog.hasParent() && !botOnlyDialog.hasParent() && !confirmationDialog.hasParent()) {
            confirmationDialog.show(stage)
            main.playSound(SoundEffect.CLICK)
        }
    }

    override fun show() {
        // Set before super.show() so the base screen is laid out with this world height.
        Layout.setWorldHeight(720f)
        super.show()
        main.logEvent("game_screen_show_started")
        reportGameState()
        // Resets the shared roll flag and turn counter, since GameState outlives each screen.
        GameState.rolling = false
        GameState.turn = 0
        // Set main background

        val quad = Group()
        quad.setSize(480f, 480f)
        for (i in 0..99) {
            val image = Image(main.assets.whitePixel)
            image.setSize(48f, 48f)

            val gridType = gameObject.getPref(Pref.GRID_TYPE)

            // Row/column mapping (0,0 is bottom-left)
            val row = i / 10
            val col = i % 10

            val colorList = assets.tileColors()
            // Alternate between the two colors of the selected grid type
            val indexColor = gridType * 2 + if ((row * 10 + col + (row % 2)) % 2 == 0) 0 else 1

            image.color = colorList[indexColor]
            image.setPosition(col * 48f, row * 48f)
            quad.addActor(image)
        }

        // Set board background
        when (gameObject.getPref(Pref.BORD_TYPE)) {
            0 -> {
                val classicBoard = Image(assets.boardTextureA())
                classicBoard.setSize(480f, 480f)
                quad.addActor(classicBoard)
                boardGroup = quad
            }

            1 -> {
                val toBoard = Image(assets.boardTextureB())
                toBoard.setSize(480f, 480f)
                quad.addActor(toBoard)
                boardGroup = quad
            }

            else -> throw GdxRuntimeException("BoardType unexpected.")
        }


        root.defaults().pad(8f)
        buildBoard()

        lowerGroup = Group()
        lowerGroup.setSize(480f, 56f)

        upperGroup = Group()
        upperGroup.setSize(480f, 56f)

        val backButton = TextButton("BACK", main.assets.skin.get(TextButton.TextButtonStyle::class.java))
        backButton.setSize(120f, 60f)
        backButton.setPosition(256f, 25f, Align.center)
        backButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                onBackPressed()
                super.clicked(event, x, y)
            }
        })
        upperGroup.addActor(backButton)

        GameState.pieces.clear()
        // Reset player colors
        for (type in PlayerType.entries) type.setColorIndex(type.ordinal)
        val extraStart = Settings.count()
        // Set start color.
        for (i in 0..<extraStart) {
            rotateColors()
        }


        // Slot positions by player index: indexes 0 and 3 go in the lower bar, 1 and 2 in the
        // upper bar, and mapX puts 0 and 1 on the left and 2 and 3 on the right. More than four
        // players would overrun these arrays.
        val mapX = arrayOf(0, 0, 1, 1)
        val mapGroup = arrayOf(lowerGroup, upperGroup, upperGroup, lowerGroup)
        val playerCount = gameObject.getPref(Pref.PLAYER_COUNT) + gameObject.getPref(Pref.BOT_COUNT)
        if (playerCount == 2) {
            // The badge is shown only when there are exactly two players in total.
            upperGroup.addActor(badge)
            badge.setPosition(430f, 40f, Align.center);
        }


        for (i in 0..<playerCount) {
            val group = mapGroup[i]
            val x = mapX[i]
            // The third argument is true for indexes at or past the human count, so humans take
            // the first slots and bots the rest.
            val playerSlot = PlayerSlot(
                gameObject, PlayerType.entries[i],
                i >= gameObject.getPref(Pref.PLAYER_COUNT), this
            )

            // x = 1 puts the slot flush against the right edge of the 480-wide bar.
            playerSlot.setPosition(x * (480 - playerSlot.width), 0f)



            boardGroup.addActor(playerSlot.pawn)
            // Centers the row of pawns spaced 50 apart. With three players, diff = (480 − 100) / 2
            // = 190, so the pawns sit at 190, 240 and 290.
            val diff = (480f - (gameObject.getPref(Pref.PLAYER_COUNT) + gameObject.getPref(Pref.BOT_COUNT) - 1) * 50f) / 2
            playerSlot.pawn.setPosition(
                diff + i * 50f,
                playerSlot.y - 10, Align.center
            )
            GameState.pieces.add(playerSlot)
            group.addActor(playerSlot)
        }

        val diceAnimation = Animation(
            0.1f,
            assets.diceFrames(), Animation.PlayMode.NORMAL
        )

        GameState.diceActor = DiceRollActor(assets.diceTexture(), diceAnimation)
        GameState.diceActor.setSize(50f, 50f)

        lowerGroup.addActor(GameState.diceActor)
        // moveToSlot needs an action to run when the move ends; here there is nothing to follow.
        val action = Actions.run { doNothing() }
        GameState.diceActor.moveToSlot(action, true)
        resultDialog = ResultDialog(gameObject)
        confirmationDialog = QuitDialog(gameObject)

        botOnlyDialog = ObserveBotDialog(gameObject)

        // With no human players, the bot-only dialog opens 0.4 s after setup, through a stage
        // action.
        if (gameObject.getPref(Pref.PLAYER_COUNT) == 0) {
            stage.addAction(
                Actions.delay(
                    0.4f,
                    Actions.run { showBotOnlyDialog(this) })
            )
        }

        saveGameSettings()
        // Input is turned on only after all actors and dialogs exist.
        main.setInputEnabled(true)
        main.logEvent("game_screen_show_completed")
    }
}
