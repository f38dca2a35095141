package app.config

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import app.model.BoardShape
import app.model.PlayerSide
import com.calrator.gamebox.MainGame

/**
 * Centralized helper for managing game-wide settings like mode and board variant
 */
abstract class GameSettings {

    /**
     * Process-wide mutable state: dialogs write mode and variant, and every later reader sees the
     * change.
     */
    companion object {
        var boardShape: BoardShape = BoardShape.CLASSIC

        var currentPlayer: PlayerSide = PlayerSide.FIRST

        var mode: GameMode = GameMode.VS_COMPUTER

        val botCount: Int
            get() = mode.botCount

        /**
         * Example: a mode with 1 user and 1 bot gives 2.
         */
        val totalCount: Int
            get() = mode.userCount + mode.botCount

        val userCount: Int
            get() = mode.userCount

        val hasNoUser: Boolean
            get() = mode.userCount == 0

        // true when only users or only bots take part
        val isSingleSide: Boolean
            get() = userCount == 0 || botCount == 0

        /**
         * Builds the prefs store over every SettingKey and the sound player over every SoundEffect,
         * both tied to this game.
         */
        fun build(main: MainGame, game: Game): GameObject =
            GameObject(
                main,
                game,
                PrefsStore(main.prefs, SettingKey.values().toList(), game),
                AssetLoader(main.assets, game),
                SoundPlayer(main.soundManager, SoundEffect.values().toList(), game)
            )
    }
}
