/*
 * Shows the end-of-game result with a random praise title, a message, and running games-played and
 * games-won totals read from preferences. It offers continue, replay or restart, and home actions.
 * updateResult must run before the dialog is used: it stores the outcome, updates the totals once
 * per dialog instance, and rebuilds the button row. CONTINUE reports the stored winner to GameData
 * and hands the turn to the next panel. REPLAY and HOME first log the game's settings and result
 * through saveGameStats, then switch screens.
 */
package app.dialog2

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import app.core.GameObject
import app.core2.SoundEffect.CLICK
import app.ludo.GameKeys.BOT_COUNT
import app.ludo.GameKeys.GAME_PLAYED
import app.ludo.GameKeys.GAME_WON
import app.ludo.GameKeys.PLAYER_COUNT
import app.ludo.GameKeys.SPEED_INDEX
import app.ludo.GameKeys.START_COLOR
import app.ludo.GameKeys.TOKEN_COUNT
import model.PlayerColor
import com.badlogic.gdx.math.MathUtils
import game.state.GameData
import ui.dialog.BaseDialog

class GameOverDialog(private val gameObject:GameObject):BaseDialog(gameObject.main) {

    private val messageLabel=Label("ONE PLAYER WIN", skin,"default-small")

    private val praises= listOf("AWESOME", "WELL DONE","FANTASTIC","COOL", "GREAT", "TREMENDOUS", "IMPRESSIVE", "SUPERB", "UNBELIEVABLE")

    private val gamesPlayedLabel=Label("GAME PLAYED : ${gameObject.getPref(GAME_PLAYED)}", skin)
    private val gamesWonLabel=Label("GAME WON : ${gameObject.getPref(GAME_WON)}", skin)

    private val continueButton=TextButton("CONTINUE",skin)
    private val replayButton=TextButton("REPLAY",skin)
    private val homeButton= TextButton("HOME",skin)

    /**
     * first decides the buttons: when it is false, updateResult adds CONTINUE and relabels the
     * replay button RESTART. second is the color passed to GameData.recordWinner.
     */
    lateinit var outcome:Pair<Boolean,PlayerColor>

    // The first result of a game counts it as played, and as won when a user won.
    private var counted=false

    init {

        isDialogShown=false


        // MathUtils.random(n) returns 0 to n inclusive, so with nine praises this picks any index
        // from 0 to 8.
        titleLabel.setText(praises[MathUtils.random(praises.size-1)])
        titleLabel.setAlignment(Align.center)
        titleTable.defaults().align(Align.center)

        messageLabel.setWrap(true)
        messageLabel.setAlignment(Align.center)

        contentTable.add(messageLabel).width(480-pad).align(Align.center).row()
        contentTable.add(gamesPlayedLabel).row()
        contentTable.add(gamesWonLabel).row()

        buttonTable.add(continueButton).width(200f).height(buttonHeight).row()

        continueButton.addListener(object :ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                isDialogShown=false
                // Uses outcome from updateResult. It is lateinit, so clicking before updateResult
                // throws.
                GameData.recordWinner(outcome.second)
                nextPlayer()
                main.playSound(CLICK)
                hide()
                super.clicked(event, x, y)
            }
        })

        buttonTable.add(replayButton).width(200f).height(buttonHeight).row()

        replayButton.addListener(object :ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                isDialogShown=false
                saveGameStats(gameObject)
                main.screen=gameObject.gameScreen
                main.playSound(CLICK)
                super.clicked(event, x, y)
            }
        })

        buttonTable.add(homeButton).width(200f).height(buttonHeight).row()

        homeButton.addListener(object :ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                isDialogShown=false
                saveGameStats(gameObject)
                main.screen=main.homeScreen
                main.playSound(CLICK)
                super.clicked(event, x, y)
            }
        })

        buttonTable.padBottom(20.0f)

        // The dialog starts fully transparent, and pack then sizes it to its tables.
        color.a=0.0f
        pack()
    }

    fun nextPlayer(){

        // Wraps the turn around: with three boards and currentIndex 3, play returns to panel 0.
        if(GameData.currentIndex==GameData.boards.size) GameData.currentIndex=0

        val player=GameData.panels[GameData.currentIndex]

        player.active = true

        // Pulses the panel's image forever: it scales up by 0.1 over 0.1 s and back down, a 0.2 s
        // cycle with no net growth.
        player.image.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.1f, 0.1f,0.1f),Actions.scaleBy(-0.1f,-0.1f,0.1f))))
        // Bot panels activate themselves 0.65 s later, while user panels wait for input.
        if (player.isBot) player.addAction(Actions.delay(0.65f, Actions.run { player.activate() }))

        GameData.setRollEnabled(false)
    }

    /**
     * An exception from reading prefs, indexing the panels or logging goes to handleError, so the
     * screen switch that follows in the caller still runs. The winner is the label text of the
     * panel at currentIndex with " WON" appended.
     */
    fun saveGameStats(gameObject:GameObject){
        try {
            gameObject.logEvent("bot_count",gameObject.getPref(BOT_COUNT).toString(),
                    "player_count",   gameObject.getPref(PLAYER_COUNT).toString(),
                    "token_count", gameObject.getPref(TOKEN_COUNT).toString(),
                    "speed",gameObject.getPref(SPEED_INDEX).toString(),
                    "start_color",gameObject.getPref(START_COLOR).toString(),
                    "player_left_on_board", GameData.boards.size.toString(),
                    "who_won","${GameData.panels[GameData.currentIndex].label.text} WON")
        }catch (e:Exception){
            gameObject.handleError(e)
        }
    }

    fun updateResult(message: String,result:Pair<Boolean,PlayerColor>) {
        outcome=result
        titleLabel.setText(praises[MathUtils.random(praises.size-1)])

        messageLabel.setText(message)
        isDialogShown=true
        // The labels are refreshed right after incrementing so they show the stored totals.
        if (!counted) {
            counted = true
            gameObject.incPref(GAME_PLAYED)
            // A game counts as won when the board at currentIndex is not a bot.
            if (!GameData.boards[GameData.currentIndex].isBot) gameObject.incPref(GAME_WON)
            gamesPlayedLabel.setText("GAME PLAYED : ${gameObject.getPref(GAME_PLAYED)}")
            gamesWonLabel.setText("GAME WON : ${gameObject.getPref(GAME_WON)}")
        }
        // Clearing lets the row be rebuilt with or without CONTINUE, and the constructor's
        // single-column layout is replaced on the first call.
        buttonTable.clear()

        if(!result.first) {
            // colspan(2) puts CONTINUE on its own row above the HOME and REPLAY pair added below.
            buttonTable.add(continueButton).height(buttonHeight).colspan(2).row()
            replayButton.setText("RESTART")
        } else replayButton.setText("REPLAY")

        buttonTable.add(homeButton).height(buttonHeight)
        buttonTable.add(replayButton).height(buttonHeight)
    }

}
