package settings

import app.model.SoundEffect

/**
 * The tic-tac-toe sounds, loaded from tictactoe/sounds/<fileName()>; index is the position in
 * values(), the list GameSettings.build gives SoundPlayer.
 */
enum class SoundEvent(override val index: Int, private val file: String) : SoundEffect {
    DRAW(0, "draw"),
    WIN(1, "win");

    override fun fileName(): String = file
}
