package dicegame

import com.badlogic.gdx.math.Vector2
import common.SoundEffect
import model.PlayerColor
import game.state.GameData
import game.state.GameScreen
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

/**
 * A player's piece on the board. step is a cell index on the shared track while inHomeStretch is
 * false, and a position on the owning board's homeSlots once it is true.
 */
class Token(type: PlayerColor, gameScreen: GameScreen) : Image(
    gameScreen.assets.tokenRegions[type.regionName] as TextureRegion
) {
    /**
     * Index into BoardFactory.pixelPositions for this token's place in its base.
     */
    var slot = 0
    var isOutOfBase = false
    private val screen = gameScreen
    var step = 0
    var inHomeStretch = false
        private set
    /**
     * Seconds for one cell move. animateMoves waits 1.5 times this between steps.
     */
    var moveDuration = 0f
    var color = type // this token belongs to which player
    private fun animateStep(token: Token) {
        // animate a single step
        // firstStep is the increment fo current token
        val firstStep = token.step + 1

        // if firstStep is currently on landing cell
        if (firstStep >= 52) token.step = -1 // wrap around to the start of the track

        // last step on common Game track, so next move will be home stretch cell
        // currentToken is entering homeStretch next time, so set it to zero
        if (token.relativeIndex == 50) {
            // The check uses the step before this move's increment. step restarts at 0 here, and
            // the increment below makes it 1 while the token is drawn at homeSlots[0]. So on the
            // home stretch step is one ahead of the slot shown.
            token.inHomeStretch = true
            token.step = 0 // resetting to Zero step
        }

        // === Common Game track for all tokens ================

        // if the token is NOT on homeStretch annimate step
        if (!token.inHomeStretch) {
            // animate moving the token to next step. animation takes moveDuration
            // getting the next Actor coordinates from the target
            val cell = GameData.cells[token.step + 1]

            // The target is step + 1 because step is incremented only after the move. After the
            // wrap above, step -1 targets cells[0] and the increment leaves step at 0.
            token.addAction(
                Actions.sequence(
                    Actions.moveTo(cell.x, cell.y + 10, token.moveDuration)
                )
            )
        }

        // === Home Stretch Track of Token ======================

        // === Home Stretch Track of Token ======================
        else { // animate currentToken in Home Stretch.
            // Disabling touch marks the token finished. It still moves to homeSlots[5] below, but
            // the final increment is skipped, so a finished token keeps step 5.
            if (token.step == 5 && token.touchable == Touchable.enabled) {
                // currentToken has reached last position, so remove it from board and add to finishedTokens
                token.touchable = Touchable.disabled // disable the token so it won't move anymore
                // Reaching the last home-stretch slot grants an extra turn.
                GameData.setExtraTurn(true) // set the flag as true to start extra

                // add the token to reserved zone
                GameData.boards[GameData.currentPlayer].finishedTokens.add(token)

                // remove token from activeTokens list
                GameData.boards[GameData.currentPlayer].activeTokens.remove(token)
            }

            // still on track, so animate it to next position
            if (token.step <= 5) { // animate currentToken to next step on Home Stretch track
                // advanceSlot and advance actor coordinates
                val cell = GameData.boards[GameData.currentPlayer].homeSlots[token.step]

                // animate the actor token
                token.addAction(
                    Actions.sequence(
                        Actions.moveTo(cell.x, cell.y + 10, token.moveDuration),
                    )
                )
            }
        }

        // increment the step of token. step's value is used to add next slot and get current slot
        if (token.touchable != Touchable.disabled) token.step++
    }

    private fun onStepFinished(token: Token) {
        // handle logic of how to move this token on the Game
        token.resolveMoves()
    }

    /**
     * Both exits return false. A finished token is handled first and returns early, so it never
     * takes part in the capture check.
     */
    private fun resolveMoves(): Boolean {
        // resolve the logic for token continuation.
        // hit the existing buddy if available on the board, or send extra turn
        // if this token is landing on Home Stretch
        // Also take into account the token will jump into SafeCell or not

        // check if the touch is disabled because it has entered my reserved zone
        if (touchable == Touchable.disabled) { // it means it has finished its journey and entered reserved zone
            // arrange all finished tokens again
            TokenLayout.arrangeTokens(GameData.boards[GameData.currentPlayer].finishedTokens)

            // play sound for winning token on finished zone
            screen.gameObject.playSound(SoundEffect.FINAL)

            // check if current Player available has won
            if (GameData.boards[GameData.currentPlayer].activeTokens.isEmpty()
                && GameData.boards[GameData.currentPlayer].baseTokens.isEmpty()
            ) {
                // A win needs both the activeTokens and baseTokens lists of the current player to be
                // empty.
                announceWinner()
            }
            // return as no further process is required in this scenario
            return false
        }

        // An opponent token is sent back only when it is on the shared track, this token is not on
        // the home stretch, the step is not in safeSteps, and both steps match. On this token's
        // own board, tokens sharing the cell are only re-laid out.
        for (board in GameData.boards) {
            // do not check for home stretch. If token is here, it won't be cut
            if (board.type != color) { // check only other boards players
                // if currentToken has landed this time on any of the common step on grid,
                // check if it has any buddy on that step on the board. Kill that buddy.
                for (buddyToken in board.activeTokens) { // check all available tokens of another home board

                    // do not test for home stretch tokens
                    if (!buddyToken.inHomeStretch) {
                        // check for all other tokens available in active area of other opposite home board
                        // try to find its buddy at same step, if found a buddy for currently traversing token, kill that token

                        // check for kill
                        if (buddyToken != this
                            && !inHomeStretch // additional check, no token on home stretch should be killed
                            && !GameData.safeSteps.contains(step) // currentToken has not landed on safe step
                            && buddyToken.step == step // currentToken's buddy is found here
                        ) { // if safe steps does not conatins currently traversing step
                            // if goes inside,then it means two (2) tokens of opposite sides has landed at same step.
                            // kill the buddy/opposite token now
                            buddyToken.animateToBase(board)

                            // arrange tokens on all steps now, as currentToken has killed a buddy token. Arrange all tokens again
                            TokenLayout.arrangeTokens(findTokensAtStep())

                            // set extra turn as currentToken has killed an opposite side token for current step
                            GameData.setExtraTurn(true)
                        }
                    }
                }
            } else { // now check for current player.
                // arrange current player tokens as currentToken has jumped tokens on same cell
                TokenLayout.arrangeTokens(findTokensAtStep())
            }
        }
        return false // no extra pass by any Condition: Kill or home stretch
    }

    // animate a token back to base camp.
    private fun animateToBase(home: PlayerBoard) {
        // play sound effect for cutting event
        screen.gameObject.playSound(SoundEffect.CUT)

        // animate the token to base camp
        val localToBase =
            Vector2(
                BoardFactory.pixelPositions[slot].x - width / 2,
                BoardFactory.pixelPositions[slot].y - height / 2
            )

        // convert these local coordinates to respective player's home board coordinates
        home.localToParentCoordinates(localToBase)

        // set token's step to 0 for further action to work on it later
        step = 0
        // step is reset before the half-second move. placeInBase runs only after the move ends.
        addAction(
            Actions.sequence(
                Actions.moveTo(localToBase.x, localToBase.y, .5f),
                Actions.run { placeInBase(this, home, this) }
            )
        )
    }

    /**
     * Moves the token from the board's activeTokens list back to its baseTokens list and clears isOutOfBase and
     * step.
     */
    private fun placeInBase(token: Token, home: PlayerBoard, movedToken: Token) {
        // now set the Token view coordinates into home board Player menu
        token.setSize(GameData.tokenSize * 1.5f, GameData.tokenSize * 2f)
        token.setAlign(Align.center)
        // Centres the token on its base slot instead of placing it by its corner.
        token.setPosition(
            BoardFactory.pixelPositions[token.slot].x,
            BoardFactory.pixelPositions[token.slot].y,
            Align.center
        )

        // now add currently killed token to menu
        home.addActor(token)

        // remove token from activeTokens
        home.activeTokens.remove(movedToken)

        // add this token to current player tokens as well
        home.baseTokens.add(movedToken)

        // clear the isOutOfBase flag and reset the step
        movedToken.isOutOfBase = false
        movedToken.step = 0
    }

    // find an opponent panel
    private fun findOpponent(): PlayerPanel {
        // Returns the first panel of a different colour. panels[0] is the result only if every
        // panel shares this colour.
        for (panel in GameData.panels) {
            if (panel.type != color) return panel
        }
        return GameData.panels[0] // fallback: return first panel
    }

    // check if only bots are remaining on board
    private fun isOnlyBotsRemaining(): Boolean {
        for (board in GameData.boards) {
            if (!board.isBot && board.type != color) return false
        }
        return true
    }

    /**
     * The Boolean in the result pair is true only when exactly two boards are in play.
     */
    private fun announceWinner() {
        screen.main.logEvent("winResult")

        // winning is relative to different conditions..
        // check if there are only two players remaining in game
        if (GameData.boards.size == 2) {
            findOpponent().also {
                screen.resultDialog.updateResult(
                    GameData.panels[GameData.currentPlayer].label.text
                        .toString() + " WON, "
                            + it.label.text.toString() + " LOST THIS GAME.", true to color
                )
            }
        } else if (isOnlyBotsRemaining()) {
            screen.resultDialog.updateResult(
                GameData.panels[GameData.currentPlayer].label.text
                    .toString() + " WON, ONLY BOTS LEFT ON BOARD. WANT TO CONTINUE WITH REMAINING BOTS.", false to color
            )
        } else {
            screen.resultDialog.updateResult(
                GameData.panels[GameData.currentPlayer].label.text
                    .toString() + " WON, WANT TO CONTINUE WITH REMAINING PLAYER.", false to color
            )
        }

        // applause on winning the game.
        screen.gameObject.playSound(SoundEffect.RIGHT)
        screen.resultDialog.show(stage)
    }

    // check if a token could move a number of cycles based on its current step
    // as step index increases one by one on home stretch. This function checks if
    // looking at current step, this token could move "diceValue" number of steps
    fun canMove(steps: Int): Boolean {
        // if currentStep + diceValue is not greater than last, 'home' step, token can move, return true
        return !inHomeStretch || step + steps <= 6
    }

    /**
     * Distance of step along this colour's own path on the 52-cell track, computed as (step -
     * offset) mod 52. For example, SECOND at step 40 gives 0 and at step 39 gives 51. animateStep
     * turns into the home stretch at 50.
     */
    val relativeIndex: Int
        get() {
            var adjust = 0
            when (color) {
                PlayerColor.FIRST -> {
                    adjust = step - 1
                    if (adjust < 0) {
                        adjust = step + 51
                    }
                }

                PlayerColor.SECOND -> {
                    adjust = step - 40
                    if (adjust < 0) {
                        adjust = step + 12
                    }
                }

                PlayerColor.THIRD -> {
                    adjust = step - 27
                    if (adjust < 0) {
                        adjust = step + 25
                    }
                }

                PlayerColor.FORTH -> {
                    adjust = step - 14
                    if (adjust < 0) {
                        adjust = step + 38
                    }
                }
            }
            return adjust
        }

    /**
     * True if an opposing token on the shared track sits at position and that position is not a
     * safe step. This token's own colour and home-stretch tokens never count.
     */
    fun hasTokenAt(position: Int): Boolean {
        // iterating in all other boards except mine
        for (board in GameData.boards.filter { it.type != color }) {
            for (token in board.activeTokens) {
                if (!token.inHomeStretch && !GameData.safeSteps.contains(position) &&
                    token.step == position
                ) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Runs animateStep repeats times, each followed by a pause of 1.5 × moveDuration. For example,
     * at 0.2 s the pause is 0.3 s, so each move ends before the next one starts. resolveMoves and
     * then run execute once, after the last step.
     */
    fun animateMoves(repeats: Int, run: RunnableAction) {
        // make current token in front
        toFront() // make the moving token in front of others

        // play the sound effect for this token join/ moving
        screen.gameObject.playSound(SoundEffect.TOUCH)

        // bring current token in focus: enlarge it to indicate.
        // don't bring height for landing tokens else it would look like they're jumping
        setSize(GameData.tokenSize, GameData.tokenSize * 1.25f) // only enlarge token.#

        // arrange all tokens at same step
        TokenLayout.arrangeTokensExcept(findTokensAtStep(), this)

        // animate the token: repeat[step + pause(small)] for the given number of steps
        val jumpMove: RunnableAction = Actions.run { animateStep(this) }

        // Sequence of landing step + pause + animation Run: this happens for One animation step
        // For repeat actions, this repeat only the action that is injected in repeat function
        // the finishing actions execute One Time at the end of repeat cycles.
        addAction(
            Actions.sequence(
                Actions.repeat(
                    repeats,
                    Actions.sequence(jumpMove, Actions.delay(moveDuration + 0.5f * moveDuration))
                ),
                Actions.run { onStepFinished(this) },
                run
            )
        )
    }

    /**
     * On the home stretch only same-coloured home-stretch tokens at this step match. On the shared
     * track any colour matches. This token is included if it is in an activeTokens list.
     */
    fun findTokensAtStep(): MutableList<Token> {
        val list = mutableListOf<Token>()
        for (board in GameData.boards) {
            for (token in board.activeTokens) {
                if (inHomeStretch) {
                    if (color == board.type && token.inHomeStretch && token.step == step) {
                        list.add(token)
                    }
                } else {
                    if (token.step == step && !token.inHomeStretch) {
                        list.add(token)
                    }
                }
            }
        }
        return list
    }

}
