/*
 * Builds the tile grid for the current difficulty, keeps a rotating queue of turns, and sends
 * clicks and bot choices to tiles. A move starts in onTileSelected. If no tile explodes, passTurn
 * moves the turn on at once. If a tile explodes, the chain runs on in Tile and ends by calling
 * back checkResult, which moves the turn on, drops players left with no tiles and may end the
 * game. Input stays off from each move until scheduleBotMove finds a human turn. The background
 * and border take the colour of the player at the head of the queue.
 */
package game.board

import app.core.GameObject
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Queue
import data.CrxFactory
import data.SettingKey
import data.SoundEffect
import game.difficulty.Difficulty
import model.Turn
import screens.CrxScreen
import com.badlogic.gdx.math.MathUtils

class Board(private val gameObject : GameObject, private val gameScreen : CrxScreen) : Group() {

    private var gameOver = false

    /**
     * Tiles are square and fill this fixed width, so with 5 columns each tile is 89 wide and the
     * height follows from the row count.
     */
    private val boardWidth = 445f

    /**
     * Owners of occupied tiles, taken at the start of each move and compared in checkResult to
     * find players wiped out by that move.
     */
    private val activePlayers = LinkedHashSet<Int>()
    /**
     * The head of the queue is the player to move; moving to the next player takes the head off
     * and adds it at the tail.
     */
    private val turnQueue = Queue<Turn>()
    private var inputEnabled : Boolean = true
    val isInputEnabled : Boolean get() = inputEnabled

    /**
     * Can only be changed through setAutoPlay, and only when every turn is a bot.
     */
    private var autoPlay : Boolean = true
    private var tileSize : Float = boardWidth / CrxFactory.currentDifficulty().columns

    private var background : Image
    private var border : Image

    init {
        // The grid is shared with Tile, so rows from an earlier board must go before new rows are
        // added.
        board.clear()
        // create the tiles for the selected difficulty
        setSize(boardWidth, tileSize * CrxFactory.currentDifficulty().rows)
        gameScreen.playerCount = (gameObject.getPref(SettingKey.PLAYER_COUNT) + gameObject.getPref(SettingKey.BOT_COUNT))
        val totalPlayers = gameScreen.playerCount

        // Humans come first: indices below PLAYER_COUNT are users and the rest are bots, so 2
        // users and 1 bot give turns 0 and 1 as users and turn 2 as a bot.
        for (i in 0..<totalPlayers) {
            turnQueue.addLast(Turn(i, i >= gameObject.getPref(SettingKey.PLAYER_COUNT)))
        }
        updateTurnLabel()

        val difficulty = CrxFactory.currentDifficulty()
        val borderSize = if(difficulty == Difficulty.MINI) 4f else 2f
        val highlighter = Image(gameObject.main.assets.whitePixel).apply {
            // The border is borderSize larger than the grid and moved back by half of it, so it
            // sticks out by borderSize/2 on every side as a coloured frame.
            setSize(difficulty.columns * tileSize + borderSize, difficulty.rows * tileSize + borderSize)
            this.color = gameScreen.assets.playerColors[turnQueue.first().index]
            setOrigin(Align.center)
            setPosition(-borderSize / 2, -borderSize / 2)
        }
        border = highlighter
        addActor(highlighter)

        // Added after the border so it draws on top, leaving only the border's outer edge visible.
        background = Image(gameObject.main.assets.whitePixel).apply {
            setSize(boardWidth, CrxFactory.currentDifficulty().rows * tileSize)
            this.color = gameScreen.assets.playerColors[turnQueue.first().index]
        }
        addActor(background)

        for (row in 0..<CrxFactory.currentDifficulty().rows) {
            val tileRow = ArrayList<Tile>()
            for (col in 0..<CrxFactory.currentDifficulty().columns) {
                // Each tile gets the callbacks it calls when an explosion chain settles or runs
                // long.
                val tile = Tile(gameScreen.assets, gameObject, row, col, this::checkResult, this::checkGameOver)
                tile.setSize(tileSize, tileSize)
                // Row 0 sits at the bottom, because scene2d's y axis points up.
                tile.setPosition(col * tileSize, row * tileSize)
                tile.setOrigin(Align.center)
                // Shrinking each tile around its centre leaves gaps through which the
                // player-coloured background shows.
                tile.setScale(0.95f)
                tile.color = gameScreen.assets.tileColor
                tileRow.add(tile)
                addActor(tile)
            }
            board.add(tileRow)
        }

        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if(!isInputEnabled) {
                    return
                }
                // Tokens are not touchable, so a click on a token passes through to the tile under
                // it.
                val touched = hit(x, y, true) as? Tile
                if(touched != null) {
                    onTileSelected(touched)
                }
                super.clicked(event, x, y)
            }
        })
    }

    private fun isAllBots() : Boolean {
        return turnQueue.all(Turn::isBot)
    }

    /**
     * Called from Tile once a move has set off more than 50 explosions; it ends the game when
     * occupied tiles belong to one player or to none.
     */
    private fun checkGameOver() {
        if(gameOver) {
            return
        }
        val owned = LinkedHashSet<Int>()
        for(tile in board.flatten()) {
            if(tile.count > 0) {
                owned.add(tile.player)
            }
        }
        if(owned.size <= 1) {
            endGame()
        }
    }

    private fun updateTurnLabel() {
        val currentTurn = turnQueue.first()
        val label = (if (currentTurn.isBot) "BOT " else "USER ") + (currentTurn.index + 1)
        gameScreen.turnLabel.setText("TURN : $label")
    }

    /**
     * Runs when an explosion chain settles. It moves the turn on, then removes every player who
     * owned tiles before the move but owns none now.
     */
    private fun checkResult() {
        if(gameOver) {
            return
        }
        val currentTurn = turnQueue.removeFirst()
        turnQueue.addLast(currentTurn)
        background.color = gameScreen.assets.playerColors[turnQueue.first().index]
        border.color = gameScreen.assets.playerColors[turnQueue.first().index]

        val alive = LinkedHashSet<Int>()
        for(tile in board.flatten()) {
            if(tile.count > 0) {
                alive.add(tile.player)
            }
        }

        // Players who have not yet placed a token are not in activePlayers, so they are never
        // dropped here.
        if(activePlayers.size > alive.size) {
            for(i in activePlayers) {
                if(!alive.contains(i)) {
                    val player = turnQueue.firstOrNull { it.index == i }
                    val index = if (player == null) -1 else turnQueue.indexOf(player)
                    if(index != -1) {
                        turnQueue.removeIndex(index)
                        if(!turnQueue.isEmpty) {
                            background.color = gameScreen.assets.playerColors[turnQueue.first().index]
                            border.color = gameScreen.assets.playerColors[turnQueue.first().index]
                        }
                    }
                }
            }
            // only 1 player left, game ends
            if(turnQueue.size <= 1 && !gameOver) {
                endGame()
            }
        }
        scheduleBotMove()
    }

    private fun refreshActivePlayers() {
        activePlayers.clear()
        for(tile in board.flatten().filter { it.count > 0 }) {
            activePlayers.add(tile.player)
        }
    }

    private fun endGame() {
        gameOver = true
        // After the turn has moved on and losers are removed, the head of the queue is named the
        // winner.
        val winner = if (turnQueue.first().isBot) {
            "BOT " + (turnQueue.first().index + 1) + " WON"
        } else {
            "USER " + (turnQueue.first().index + 1) + " WON"
        }

        // Resets every occupied tile to zero tokens and stops its token actions, so the board
        // stops reacting.
        for(tile in board.flatten().filter { it.count > 0 }) {
            tile.actors.forEach(TokenImage::clearActions)
            tile.actors.clear()
            tile.count = 0
        }

        gameScreen.resultDialog.showResult(winner, Pair(false, turnQueue.first().index))
        gameScreen.resultDialog.show(stage)
        gameObject.playSound(SoundEffect.LEVEL_COMPLETE)
        gameScreen.announceWinner(winner)
    }

    fun onTileSelected(actor: Tile) {
        // The shared explosion counter and the owner snapshot must be reset before the token is
        // added, because an explosion starts from addToken.
        explosionCount = 0
        refreshActivePlayers()
        if(actor.count > 0) {
            if(actor.player == turnQueue.first().index) {
                passTurn(actor.addToken())
            }else {
                gameObject.playSound(SoundEffect.WRONG)
            }
        }
        else {
            passTurn(actor.addToken(turnQueue.first().index))
        }
    }

    private fun scheduleBotMove() {
        if(gameOver) {
            return
        }
        updateTurnLabel()
        if (!turnQueue.isEmpty && turnQueue.first().isBot && autoPlay) {
            // Cancels any bot move still waiting, so two delayed moves never stack up.
            clearActions()
            addAction(Actions.delay(1.0f, Actions.run {
                // the bot picks a random empty tile or one of its own
                val eligibleTiles = ArrayList<Tile>()
                for(tile in board.flatten()) {
                    // Eligible tiles are empty tiles or the bot's own tiles. MathUtils.random(n)
                    // includes n, so size - 1 gives an index from 0 to the last tile.
                    if(tile.count == 0 || tile.player == turnQueue.first().index) {
                        eligibleTiles.add(tile)
                    }
                }
                onTileSelected(eligibleTiles[MathUtils.random(eligibleTiles.size - 1)])
            }))
        } else {
            // A human's turn, or a bot with autoplay off, opens input again.
            inputEnabled = true
        }
    }

    private fun passTurn(exploded : Boolean) {
        inputEnabled = false
        // When a tile exploded, the turn moves on later through checkResult once the chain
        // settles, and input stays off until then.
        if(!exploded) {
            val currentTurn = turnQueue.removeFirst()
            turnQueue.addLast(currentTurn)
            background.color = gameScreen.assets.playerColors[turnQueue.first().index]
            border.color = gameScreen.assets.playerColors[turnQueue.first().index]
            scheduleBotMove()
            gameObject.playSound(SoundEffect.RIGHT)
        }
    }

    fun setAutoPlay(enabled : Boolean) {
        if (isAllBots()) {
            autoPlay = enabled
            if (enabled) {
                // if top turn is a bot, automatically play each turn
                scheduleBotMove()
            }
        }
    }
}
