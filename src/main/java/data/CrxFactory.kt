package data

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import com.calrator.gamebox.MainGame
import game.difficulty.Difficulty

/** Builds the CRX game object and holds the grid size chosen in the settings dialog. */
object CrxFactory {
    private var difficulty = Difficulty.MEDIUM

    fun currentDifficulty(): Difficulty = difficulty

    fun setDifficulty(value: Difficulty) {
        difficulty = value
    }

    fun build(main: MainGame, game: Game): GameObject =
        GameObject(
            main,
            game,
            PrefsStore(main.prefs, SettingKey.values().toList(), game),
            AssetLoader(main.assets, game),
            SoundPlayer(main.soundManager, SoundEffect.values().toList(), game)
        )
}
