/*
 * Each index is its ordinal, so the list given to SoundPlayer must keep this declaration order.
 */
package common

import app.model.SoundEffect as GameSound

/**
 * Ludo's sounds, loaded from `ludo/sounds/<fileName()>`.
 */
enum class SoundEffect(private val file: String) : GameSound {
    TOUCH("touch"),
    CUT("cut"),
    FINAL("final"),
    RIGHT("right"),
    DICE("dice");

    override val index: Int get() = ordinal

    override fun fileName(): String = file
}
