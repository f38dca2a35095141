package config

import app.core.AssetLoader
import app.core.Game
import app.core.GameObject
import app.core.PrefsStore
import app.core.SoundPlayer
import app.ludo.Speed
import com.calrator.gamebox.MainGame

/**
 * Snake and Ladder's factory and process-wide settings: the preference dialog sets the pawn speed
 * and the start colour here, and the game screen and player slots read them back.
 */
object Settings {
    private var speed = Speed.NORMAL.value
    private var color = 0

    /**
     * Builds the prefs store over every Pref and the sound player over every SoundEvent, both tied to
     * this game; list order is each entry's index.
     */
    fun build(main: MainGame, game: Game): GameObject =
        GameObject(
            main,
            game,
            PrefsStore(main.prefs, Pref.values().toList(), game),
            AssetLoader(main.assets, game),
            SoundPlayer(main.soundManager, SoundEvent.values().toList(), game)
        )

    fun setSpeed(value: Float) {
        speed = value
    }

    /** Seconds one pawn step takes. */
    fun stepDuration(): Float = speed

    fun setColor(index: Int) {
        color = index
    }

    /** The start colour, which is also how many times the player colours are rotated. */
    fun count(): Int = color
}
