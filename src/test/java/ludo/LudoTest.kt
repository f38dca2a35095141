/*
 * Plays Ludo end to end through GameHarness. Each test starts a fresh game with chosen seats,
 * token count and speed, then taps dice, tokens and dialog buttons as a player would. After each
 * move it checks the shared GameData boards and panels. faces makes the die deterministic by
 * finding a RandomXS128 seed that yields the wanted sequence and installing it in
 * MathUtils.random. place puts tokens straight onto the track, so cuts, the home column and wins
 * are reached in a few rolls.
 */
package ludo

import app.core.Game
import app.core.GameObject
import app.ludo.GameKeys
import app.ludo.LudoFactory
import app.ludo.Speed
import app.screens.GamesScreen
import app.ui.ColorButton
import com.badlogic.gdx.Input
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.RandomXS128
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.calrator.gamebox.MainGame
import dicegame.Token
import game.state.GameData
import game.state.GameScreen
import harness.GameHarness
import harness.GameHarness.all
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.key
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LudoTest {
    /**
     * Game objects are indexed by the Game enum's ordinal.
     */
    private fun ludo(main: MainGame): GameObject = main.gameObjects[Game.LUDO.ordinal]

    /** Starts a game of users + bots with the given tokens each, at FAST speed, as PLAY does. */
    private fun play(users: Int, bots: Int, tokens: Int): MainGame {
        val (main, _) = GameHarness.start()
        val obj = ludo(main)
        obj.setPref(GameKeys.PLAYER_COUNT, users)
        obj.setPref(GameKeys.BOT_COUNT, bots)
        // Token count and speed are set on LudoFactory directly, not through preferences.
        LudoFactory.tokenCount = tokens
        LudoFactory.tokenSpeed = Speed.FAST.value
        // Setting the screen directly skips the setup dialog.
        main.screen = obj.gameScreen
        step(main)
        return main
    }

    /** Seeds the die so that the next rolls show these faces (0-based: 5 is a six). */
    private fun faces(vararg faces: Int) {
        val r = RandomXS128()
        // The search tries seeds from 0 until a fresh generator yields every wanted face from
        // nextInt(6) in order; each extra face makes a hit about six times rarer, and first throws
        // if none is found within ten million.
        val seed = (0L..10_000_000L).first { s -> r.setSeed(s); faces.all { r.nextInt(6) == it } }
        MathUtils.random.setSeed(seed)
    }

    /** Taps seat's die and lets the roll and its move run. */
    private fun roll(main: MainGame, seat: Int, seconds: Float = 2f) {
        click(GameData.panels[seat].image)
        step(main, seconds)
    }

    /** Puts seat's first base token on the track at step. */
    private fun place(seat: Int, step: Int): Token {
        val board = GameData.boards[seat]
        val token = board.baseTokens.first()
        // The no-op action moves the token off its base, and then its step is overwritten with the
        // wanted track position.
        board.moveToken(token.slot, Actions.run {})
        token.step = step
        return token
    }

    private fun waitFor(main: MainGame, text: String, seconds: Int) {
        // This polls once per simulated second, so seconds bounds the wait in game time.
        for (i in 0 until seconds) {
            if (texts(stage(main)).any { it.contains(text) }) return
            step(main, 1f)
        }
        error("no \"$text\" among ${texts(stage(main))}")
    }

    @Test
    fun setupDialogKeepsEachChoiceAndPlayOpensTheChosenSeats() {
        val (main, _) = GameHarness.start()
        val obj = ludo(main)
        obj.setupDialog.show(stage(main))
        step(main, 0.5f)
        // The four select boxes are destructured in stage order: users, bots, tokens, speed.
        val (users, bots, tokens, speed) = all(stage(main)).filterIsInstance<SelectBox<Any>>()
        assertEquals(listOf(0, 1, 2, 3, 4), users.items.toList())
        users.selected = 2
        // With 2 users chosen, the bot choices shrink to 0–2.
        assertEquals(listOf(0, 1, 2), bots.items.toList())
        bots.selected = 1
        tokens.selected = 3
        speed.selected = Speed.FAST
        // The second colour button is colour index 1, which the first user's board is later
        // expected to use.
        click(all(stage(main)).filterIsInstance<ColorButton>()[1])
        click(button(stage(main), "PLAY"))
        step(main, 0.5f)

        assertTrue(main.screen is GameScreen)
        assertEquals(listOf("USER 1", "USER 2", "BOT 3"), GameData.panels.map { it.label.text.toString() })
        assertEquals(listOf(false, false, true), GameData.boards.map { it.isBot })
        assertEquals(3, GameData.boards[0].baseTokens.size)
        assertEquals(Speed.FAST.value, GameData.boards[0].moveDuration)
        // the first user plays the chosen colour
        assertEquals(1, GameData.boards[0].type.colorIndex)

        // A second game started without clearing preferences reads back each choice, including
        // start colour 1.
        val again = ludo(GameHarness.start(clearPrefs = false).first)
        assertEquals(listOf(2, 1, 3, Speed.FAST.ordinal, 1), listOf(GameKeys.PLAYER_COUNT, GameKeys.BOT_COUNT,
            GameKeys.TOKEN_COUNT, GameKeys.SPEED_INDEX, GameKeys.START_COLOR).map { again.getPref(it) })
    }

    @Test
    fun aSixBringsATokenOutAndRollsAgain() {
        val main = play(2, 0, 1)
        // A six (face 5) brings the token out at step 27 and keeps the turn; a three (face 2) then
        // moves it to 30 and passes the turn to seat 1.
        faces(5, 2)
        roll(main, 0)
        val token = GameData.boards[0].activeTokens.single()
        assertEquals(27, token.step)
        assertEquals(0, GameData.currentIndex)
        roll(main, 0)
        assertEquals(30, token.step)
        assertEquals(1, GameData.currentIndex)
        assertTrue(GameData.panels[1].active)
    }

    @Test
    fun withSeveralMovableTokensTheUserPicksOne() {
        val main = play(1, 1, 2)
        val board = GameData.boards[0]
        // The first six offers both base tokens, and the tap picks slot 1. The second six is
        // rolled with only 0.5 s, leaving the choice open, and the tap moves the on-track token 27
        // + 6 = 33. The three then has a single legal move, so it runs from 33 to 36 without any
        // tap.
        faces(5, 5, 2)
        roll(main, 0)
        // nothing moves until the user taps a token; a tap while no choice is open does nothing
        assertEquals(2, board.baseTokens.size)
        click(board.baseTokens[1])
        step(main, 1f)
        assertEquals(listOf(1), board.activeTokens.map { it.slot })
        roll(main, 0, 0.5f)
        val onTrack = board.activeTokens.single()
        click(onTrack)
        step(main, 1.5f)
        assertEquals(33, onTrack.step)
        click(GameData.panels[0].image)
        // a tap while the die rolls does nothing
        click(board.baseTokens[0])
        step(main, 2f)
        assertEquals(36, onTrack.step)
        assertEquals(1, board.baseTokens.size)
        // the bot's turn: the user's tokens do not answer
        assertEquals(1, GameData.currentIndex)
        click(board.baseTokens[0])
        step(main, 0.1f)
        assertEquals(1, board.baseTokens.size)
    }

    @Test
    fun aCutSendsTheTokenHomeAndEarnsAnotherRollButNotOnASafeCell() {
        val main = play(2, 0, 2)
        // The three takes mine from 28 to 31, cutting theirs; the following one moves mine to 32.
        val mine = place(0, 28)
        val theirs = place(1, 31)
        faces(2, 0)
        roll(main, 0)
        assertTrue(GameData.boards[1].baseTokens.contains(theirs))
        assertEquals(0, theirs.step)
        assertEquals(0, GameData.currentIndex)
        // the extra roll is used once: then the turn passes
        roll(main, 0)
        assertEquals(32, mine.step)
        assertEquals(1, GameData.currentIndex)

        // Seat 1's one moves its token from 34 to 35. Seat 0's three brings mine to 35 as well,
        // but that cell is safe, so there is no cut and no extra roll.
        val safe = place(1, 34)
        faces(0, 2)
        roll(main, 1)
        roll(main, 0)
        assertEquals(35, mine.step)
        assertTrue(GameData.boards[1].activeTokens.contains(safe))
        assertEquals(1, GameData.currentIndex)
    }

    @Test
    fun tokensEnterTheHomeColumnAndFinishOnlyByAnExactCount() {
        val main = play(2, 0, 1)
        val token = place(0, 25)
        // 3 moves: into the home column; 4 more would overshoot; 3 more finish
        faces(2, 0, 3, 0, 2)
        roll(main, 0)
        assertEquals(3, token.step)
        // Seat 1 uses the ones in between, so seat 0 rolls every other time.
        roll(main, 1)
        roll(main, 0)
        assertEquals(3, token.step)
        assertEquals(1, GameData.currentIndex)
        roll(main, 1)
        roll(main, 0)
        assertTrue(GameData.boards[0].finishedTokens.contains(token))
        // With only two players, one finished token ends the game, and the message names both
        // winner and loser.
        waitFor(main, "USER 1 WON, USER 2 LOST THIS GAME.", 2)
    }

    @Test
    fun aBotPlaysItsTurnsByItself() {
        val main = play(1, 1, 1)
        // The user's one moves nothing and passes the turn. The bot then rolls its six and three
        // on its own within the 4 s, ends at step 4, and hands the turn back.
        faces(0, 5, 2)
        roll(main, 0, 4f)
        val token = GameData.boards[1].activeTokens.single()
        assertEquals(4, token.step)
        assertEquals(0, GameData.currentIndex)
        assertTrue(GameData.panels[0].active)
    }

    @Test
    fun gameOverContinuesWithTheRestKeepsCountsAndReplaysOrGoesHome() {
        val main = play(3, 0, 1)
        val obj = ludo(main)
        place(0, 25)
        // From 25 a six reaches the finish, just as three plus three did in the home-column test.
        faces(5)
        roll(main, 0)
        waitFor(main, "USER 1 WON, WANT TO CONTINUE WITH REMAINING PLAYER.", 2)
        assertEquals(1, obj.getPref(GameKeys.GAME_PLAYED))
        assertEquals(1, obj.getPref(GameKeys.GAME_WON))
        click(button(stage(main), "CONTINUE"))
        step(main, 1f)
        assertEquals(listOf("USER 2", "USER 3"), GameData.panels.map { it.label.text.toString() })
        assertEquals(0, GameData.currentIndex)
        assertTrue(GameData.panels[0].active)
        // turn order goes round the remaining seats
        faces(0, 0)
        roll(main, 0)
        assertEquals(1, GameData.currentIndex)
        roll(main, 1)
        assertEquals(0, GameData.currentIndex)

        place(0, 38)
        faces(5)
        roll(main, 0)
        waitFor(main, "USER 2 WON, USER 3 LOST THIS GAME.", 2)
        // Finishing the continued game does not add to GAME_PLAYED, which stays 1.
        assertEquals(1, obj.getPref(GameKeys.GAME_PLAYED))
        val board = GameData.boards[0]
        click(button(stage(main), "REPLAY"))
        step(main, 0.5f)
        // REPLAY rebuilds new boards for all three original players.
        assertEquals(3, GameData.boards.size)
        assertNotSame(board, GameData.boards[0])
        place(0, 25)
        faces(5)
        roll(main, 0)
        waitFor(main, "WON", 2)
        // The replayed game counts as a second game played.
        assertEquals(2, obj.getPref(GameKeys.GAME_PLAYED))
        click(button(stage(main), "HOME"))
        step(main)
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun backOpensTheQuitDialog() {
        // The quit dialog is opened three times: NO just closes it, RESTART keeps the same screen
        // but builds new boards, and YES returns to the menu.
        val main = play(1, 1, 1)
        val screen = main.screen
        key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        assertFalse(texts(stage(main)).contains("WANT TO QUIT THIS GAME ?"))
        key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        val board = GameData.boards[0]
        click(button(stage(main), "RESTART"))
        step(main, 0.5f)
        assertTrue(main.screen === screen)
        assertNotSame(board, GameData.boards[0])
        key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "YES"))
        step(main)
        assertTrue(main.screen is GamesScreen)
    }

    @Test
    fun withZeroUsersTheBotsPlayAWholeGame() {
        val main = play(0, 3, 1)
        step(main, 0.5f)
        // With no users, a dialog asks first; YES lets the bots play, and each wait allows up to
        // 900 simulated seconds.
        assertTrue(texts(stage(main)).contains("USER COUNT - 0"))
        click(button(stage(main), "YES"))
        waitFor(main, "ONLY BOTS LEFT ON BOARD.", 900)
        // the bots go on by themselves after CONTINUE
        click(button(stage(main), "CONTINUE"))
        waitFor(main, "LOST THIS GAME.", 900)
        // No user took part, so GAME_WON stays 0.
        assertEquals(0, ludo(main).getPref(GameKeys.GAME_WON))
    }
}
