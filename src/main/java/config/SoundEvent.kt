package config

import app.model.SoundEffect

/**
 * Snake and Ladder's sounds: DICE a roll, FINAL a ladder, CUT a snake, RIGHT a pawn setting off
 * and the result.
 */
enum class SoundEvent(override val index: Int, private val file: String) : SoundEffect {
    DICE(0, "dice"),
    FINAL(1, "final"),
    CUT(2, "cut"),
    RIGHT(3, "right");

    override fun fileName(): String = file
}
