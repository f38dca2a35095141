package app.skin

import app.model.SoundEffect

/**
 * Checkers' sounds, loaded from `checkers/sounds/<fileName()>`: crowning, a move, a capture, a
 * refused tap and the win.
 */
enum class SoundEvent(private val file: String) : SoundEffect {
    DICE_KING("dice_king"),
    TOKEN_MOVE("token_move"),
    TOKEN_CUT("token_cut"),
    WRONG("wrong"),
    WIN("win");

    override val index: Int get() = ordinal

    override fun fileName(): String = file
}
