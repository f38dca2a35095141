/*
 * Holds one player's side of the board: a colored die image, a USER or BOT label, and a pawn whose
 * board position is tileIndex. Turns follow a cycle in which startTurn moves the shared dice actor
 * to the current slot, activate starts the roll, the dice actor calls movePawn with the face, and
 * checkWinAndAdvance applies final and cut jumps before it starts the next turn or shows the
 * result. Global state in GameState (turn, pieces, tiles, rolling, diceActor) is read and written
 * by every slot. The pawn steps one tile per stepDuration plus 0.1 seconds through chained stage
 * actions.
 */
package app.board

import app.core.GameObject
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import config.SoundEvent
import config.Settings
import game.board3.GameScreen
import game.board3.GameState
import player.PlayerType

class PlayerSlot(
    val gameObject: GameObject,
    val type: PlayerType,
    val isBot: Boolean,
    val gameScreen: GameScreen
) : Group() {

    /**
     * -1 means the pawn is off the board; on the board it runs from 0 to 99.
     */
    private var tileIndex: Int = -1 // holds the place in the board of the piece

    val pawn: Pawn = Pawn(type, gameScreen.assets)
    private val dieImage: Image
    private val nameLabel: Label

    /**
     * The group position plus the die image offset, giving the die center in the parent's
     * coordinates, where the dice actor is placed.
     */
    val dieCenterX: Float
        get() = x + dieImage.x + dieImage.width / 2

    val dieCenterY: Float
        get() = y + dieImage.y + dieImage.height / 2

    private val stepDuration: Float = Settings.stepDuration()

    private val currentPlayer: PlayerSlot
        get() = GameState.pieces[GameState.turn]

    init {
        width = 120f
        height = 56f


        dieImage = Image(gameScreen.assets.dieRegion)
        dieImage.setSize(56f, 56f)
        dieImage.setOrigin(Align.center)
        dieImage.color = gameScreen.assets.colors[type.key]
        // Ordinals 0 and 1 put the die at 0, and 2 and 3 at 64, so the die and label swap sides.
        dieImage.x = type.ordinal / 2 * 64f
        addActor(dieImage)

        val labelStyle = Label.LabelStyle(
            gameObject.assets.skin.getFont("small-font"),
            Color.WHITE
        )
        val labelText = if (!isBot) "USER\n${type.ordinal + 1}" else "BOT\n${type.ordinal + 1}"
        nameLabel = Label(labelText, labelStyle)
        nameLabel.setAlignment(Align.center)
        isTransform = true
        nameLabel.height = 56f
        // Mirrors the die offset: ordinals 0 and 1 put the label at 60, and 2 and 3 at 4.
        nameLabel.setPosition(
            60f - type.ordinal / 2 * 56f,
            0f
        )
        addActor(nameLabel)



        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // A click only rolls for the slot whose turn it is, when no roll is running and no
                // result dialog is shown.
                if (currentPlayer == this@PlayerSlot && !GameState.rolling && !gameScreen.resultDialog.hasParent()) {
                    activate()
                    super.clicked(event, x, y)
                }
            }
        })
    }

    private fun findOpponent(): PlayerSlot {
        // Returns the first piece of another type, or pieces[0] if every piece shares this type.
        for (p in GameState.pieces) if (p.type != type) return p
        return GameState.pieces[0]
    }

    private fun onlyBotsRemain(): Boolean {
        for (p in GameState.pieces) {
            // True when every other piece is a bot, and also when this is the only piece.
            if (!p.isBot && p.type != type) return false
        }
        return true
    }

    /**
     * reachedEnd ends the game, and passTurn is passed on to startTurn. Final and cut are both
     * checked on the tile landed on, even after a final jump has changed tileIndex.
     */
    private fun checkWinAndAdvance(reachedEnd: Boolean, passTurn: Boolean) {

        val currentTile = GameState.tiles[tileIndex]
        var jumped = false

        if (currentTile.isFinal) {
            gameObject.playSound(SoundEvent.FINAL)
            // Pawns on the landed tile settle first, then this pawn jumps to the target in 0.5s;
            // jumped lengthens the next delay to cover that jump.
            movePawnsTo(tileIndex, stepDuration)
            tileIndex = currentTile.finalTarget
            movePawnsTo(tileIndex, 0.5f)
            jumped = true
        }
        if (currentTile.isCut) {
            gameObject.playSound(SoundEvent.CUT)
            movePawnsTo(tileIndex, stepDuration)
            tileIndex = currentTile.cutTarget
            movePawnsTo(tileIndex, 0.5f)
            jumped = true
        }
        // 99 is the last tile of the board; otherwise the game goes on after a short delay
        if (!reachedEnd && tileIndex != 99) {
            stage.addAction(
                Actions.delay(
                    if (jumped) 0.75f else 0.25f,
                    Actions.run { startTurn(passTurn) }
                )
            )
        } else {
            val winnerName = if (isBot) "BOT" else "USER"
            // With two players the game ends and -1 is passed; otherwise the winner's ordinal goes
            // to showResult so that play can go on.
            if (GameState.pieces.size == 2) {
                val loser = findOpponent()
                val loserName = if (loser.isBot) "BOT" else "USER"
                gameScreen.showResult("$winnerName ${type.ordinal + 1} WON, $loserName ${loser.type.ordinal + 1} LOST THIS GAME.", -1)
            } else if (onlyBotsRemain()) {
                gameScreen.showResult("$winnerName ${type.ordinal + 1} WON, ONLY BOTS LEFT ON BOARD. WANT TO CONTINUE WITH REMAINING BOTS.",  type.ordinal)
            } else {
                gameScreen.showResult("$winnerName ${type.ordinal + 1} WON, WANT TO CONTINUE WITH REMAINING PLAYER.", type.ordinal)
            }
        }
    }

    private fun getPawnsAt(tile: Int): MutableList<Pawn> {
        val pawns = mutableListOf<Pawn>()
        for (p in GameState.pieces) {
            val tIndex = p.tileIndex
            // Only pawns on the board are counted, so off-board pawns at -1 are never laid out.
            if (tIndex != -1 && tIndex == tile) pawns.add(p.pawn)
        }
        return pawns
    }

    fun activate() {
        // Setting rolling blocks further clicks until the next startTurn finishes moving the dice.
        GameState.rolling = true
        dieImage.clearActions()
        dieImage.scaleX = 1f
        dieImage.scaleY = 1f
        gameObject.playSound(SoundEvent.DICE)
        // The flag and the time reset together start the roll; the face is picked later in the
        // dice actor's draw.
        GameState.diceActor.setRollPending(true)
        GameState.diceActor.setStateTime(0f)
    }

    fun startTurn(passTurn: Boolean) {
        // Turn advances only when passTurn is true, wrapping to 0 past the last piece.
        if (passTurn) GameState.turn++
        if (GameState.turn >= GameState.pieces.size) GameState.turn = 0
        when (currentPlayer.type.ordinal) {
            // Ordinals 0 and 3 hold the dice in the lower group, and the others in the upper
            // group.
            0, 3 -> gameScreen.lowerGroup.addActor(GameState.diceActor)
            else -> gameScreen.upperGroup.addActor(GameState.diceActor)
        }
        GameState.diceActor.moveToSlot(
            Actions.run {
                GameState.rolling = false
                // A bot rolls by itself as soon as the dice arrive; a user has to click the slot.
                if (currentPlayer.isBot) currentPlayer.activate()
            },
            GameState.turn % 2 != 0
        )
    }

    fun movePawn(value: Int) {
        if (tileIndex == -1) {
            // An off-board pawn needs a six (face 5) to enter; any other face passes the turn
            // after 0.6 seconds.
            if (value != 5) {
                addAction(
                    Actions.sequence(
                        Actions.delay(0.6f),
                        Actions.run { startTurn(true) }
                    )
                )
            } else {
                pawn.toFront()
                gameObject.playSound(SoundEvent.RIGHT)
                addAction(
                    Actions.sequence(
                        Actions.repeat(
                            1,
                            Actions.sequence(
                                Actions.run {
                                    // Entering moves the pawn one step, onto tile 0.
                                    tileIndex++
                                    movePawnsTo(tileIndex, stepDuration)
                                },
                                Actions.delay(stepDuration + 0.1f)
                            )
                        ),
                        Actions.run {
                            // passTurn is false, so the player who entered rolls again.
                            checkWinAndAdvance(false, false)
                        }
                    )
                )
            }
        } else {
            // Face 0 to 5 means 1 to 6 steps. From tile 95, face 5 gives 101, which is past 99, so
            // the pawn stays put.
            val positionInBoard = tileIndex + value + 1
            if (positionInBoard > 99) {
                addAction(
                    Actions.sequence(
                        Actions.delay(0.6f),
                        Actions.run { startTurn(value != 5) }
                    )
                )
            } else {
                pawn.toFront()
                gameObject.playSound(SoundEvent.RIGHT)
                addAction(
                    Actions.sequence(
                        Actions.repeat(
                            value + 1,
                            Actions.sequence(
                                Actions.run {
                                    // The post-increment hands the old tile to movePawnsTo, but
                                    // tileIndex is already new when getPawnsAt runs, so the pawns
                                    // left behind are spread again, and then the new tile is laid
                                    // out with this pawn on it.
                                    movePawnsTo(tileIndex++, stepDuration)
                                    movePawnsTo(tileIndex, stepDuration)
                                },
                                Actions.delay(stepDuration + 0.1f)
                            )
                        ),
                        Actions.run {
                            // Landing exactly on 99 ends the game, and a six gives another turn.
                            checkWinAndAdvance(positionInBoard == 99, value != 5)
                        }
                    )
                )
            }
        }
    }

    private fun movePawnsTo(tile: Int, stepDuration: Float) {
        val pawns = getPawnsAt(tile)
        var index = 0
        for (pawn in pawns) {
            pawn.addAction(
                Actions.moveToAligned(
                    GameState.tiles[tile].centerX - pawns.size * 10 / 2 + index * 10 + 5,
                    GameState.tiles[tile].centerY,
                    Align.center,
                    stepDuration
                )
            )
            index++
        }
    }
}
