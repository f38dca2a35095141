package app.skin

import G1.Board
import G1.GameMode
import W1.AssetLoader
import W1.Game
import W1.GameObject
import W1.PrefsStore
import W1.SoundPlayer
import com.calrator.gamebox.MainGame

abstract class GameSettings {

    /**
     * These settings live only in these companion fields, shared across the whole process. The
     * defaults hold until a setter runs.
     */
    companion object {
        private var hintsEnabled: Boolean = false
        private var tutorialShown: Boolean = false
        private var gameMode: GameMode = GameMode.VS_COMPUTER
        private var boardSize: Board = Board.SIX
        private var animationsEnabled = true
        private var effectsEnabled = true

        fun isHintsEnabled(): Boolean {
            return hintsEnabled
        }

        fun getBoardSize(): Board {
            return boardSize
        }

        // Wires up the game object with its preferences, assets and sounds.
        fun createBoard(main: MainGame, game: Game)
            = GameObject(
                main,
                game,
                PrefsStore(main.getPrefs(), PrefKey.values().toList(), game),
                AssetLoader(main.getAssets(), game),
                SoundPlayer(main.getSoundManager(), SoundEffect.values().toList(), game))

        fun getGameMode(): GameMode {
            return gameMode
        }

        fun isTutorialShown(): Boolean {
            return tutorialShown
        }

        fun isAnimationsEnabled(): Boolean {
            return animationsEnabled
        }

        fun isEffectsEnabled(): Boolean {
            return effectsEnabled
        }

        fun setBoardSize(value: Board) {
            boardSize = value
        }

        fun setAnimationsEnabled(value: Boolean) {
            animationsEnabled = value
        }

        fun setGameMode(value: GameMode) {
            gameMode = value
        }

        fun setEffectsEnabled(value: Boolean) {
            effectsEnabled = value
        }
    }
}
