package app.ludo

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import com.calrator.gamebox.MainGame
import common.SoundEffect

/**
 * Builds the Ludo game object and keeps the choices of the setup dialog that the board reads:
 * tokens per player, seconds per step and the start colour, which is also the number of quarter
 * turns of the board.
 */
object LudoFactory {
    var tokenCount = 4
    var tokenSpeed = Speed.NORMAL.value
    var startColor = 0

    fun getRotation(): Int = startColor

    fun build(main: MainGame, game: Game): GameObject =
        GameObject(
            main,
            game,
            PrefsStore(main.prefs, GameKeys.values().toList(), game),
            AssetLoader(main.assets, game),
            SoundPlayer(main.soundManager, SoundEffect.values().toList(), game)
        )
}
