package data

/** CRX sounds; index is the position in values(), the list given to SoundPlayer. */
enum class SoundEffect(private val file: String) : app.model.SoundEffect {
    POP("pop"),
    WRONG("wrong"),
    RIGHT("right"),
    LEVEL_COMPLETE("level_complete");

    override val index: Int get() = ordinal

    override fun fileName() = file
}
