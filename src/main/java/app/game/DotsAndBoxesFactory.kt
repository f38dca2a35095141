package app.game

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import app.game.ui.GridSize
import com.calrator.gamebox.MainGame

/**
 * Builds the Dots and Boxes game object and holds the mode and grid the setup dialog chose.
 */
object DotsAndBoxesFactory {
    /** Seats below this count are people, the rest bots (at least 1, so seat 0 is a person). */
    var humans = 1
    var gridSize = GridSize.GRID_4X4

    fun getPlayerCount(): Int = 2

    fun getHumanCount(): Int = humans

    // true when only users or only bots take part: the seats are then numbered ("USER 1", "USER 2")
    fun isSingleSide(): Boolean = humans == 0 || humans == getPlayerCount()

    fun build(main: MainGame, game: Game): GameObject =
        GameObject(
            main,
            game,
            PrefsStore(main.prefs, GameKey.values().toList(), game),
            AssetLoader(main.assets, game),
            SoundPlayer(main.soundManager, SoundEffect.values().toList(), game)
        )
}
