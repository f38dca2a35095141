package app.skin

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import app.model.Board
import app.model.GameMode
import com.calrator.gamebox.MainGame

abstract class GameSettings {

    /**
     * These settings live only in these companion fields, shared across the whole process. The
     * defaults hold until a setter runs.
     */
    companion object {
        // Nothing turns these on: auto-selection and playable highlighting stay off.
        val isHintsEnabled: Boolean = false
        val isTutorialShown: Boolean = false
        var gameMode: GameMode = GameMode.VS_COMPUTER
        var boardSize: Board = Board.SIX
        var isShowLegalMove = true
        var isMandatoryCapture = true

        // Wires up the game object with its preferences, assets and sounds.
        fun build(main: MainGame, game: Game)
            = GameObject(
                main,
                game,
                PrefsStore(main.prefs, PrefKey.values().toList(), game),
                AssetLoader(main.assets, game),
                SoundPlayer(main.soundManager, SoundEvent.values().toList(), game))
    }
}
