package settings

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import com.calrator.gamebox.MainGame
import model.Difficulty

/**
 * The tic-tac-toe settings OptionsDialog writes and the screen, board and panels
 * read, plus the factory of the game object.
 */
object GameSettings {

    /**
     * humanPlayers seats are human, the rest bots.
     */
    enum class Mode(val humanPlayers: Int) {
        SINGLE_PLAYER(1),
        TWO_PLAYER(2)
    }

    var mode: Mode = Mode.SINGLE_PLAYER

    var difficulty: Difficulty = Difficulty.EASY

    /**
     * Index of the panel whose turn it is, 0 or 1.
     */
    var currentPlayer = 0

    val playerCount = 2

    val humanPlayers: Int
        get() = mode.humanPlayers

    val isSinglePlayer: Boolean
        get() = mode == Mode.SINGLE_PLAYER

    // Only a game against the bot has a difficulty.
    val hasDifficulty: Boolean
        get() = isSinglePlayer

    fun build(main: MainGame, game: Game): GameObject =
        GameObject(
            main,
            game,
            PrefsStore(main.prefs, ColourKey.values().toList(), game),
            AssetLoader(main.assets, game),
            SoundPlayer(main.soundManager, SoundEvent.values().toList(), game)
        )
}
