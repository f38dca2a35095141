package app.config

/**
 * Sholo Guti's sounds, loaded from `sholo/sounds/<fileName()>.mp3`; index is the position in
 * values(), the list given to SoundPlayer.
 */
enum class SoundEffect(private val file: String) : app.model.SoundEffect {
    AWESOME("awesome"),
    BRILLIANT("brilliant"),
    EXCELLENT("excellent"),
    TOKEN_MOVE("token_move"),
    TOKEN_CUT("token_cut");

    override val index: Int
        get() = ordinal

    override fun fileName(): String = file
}
