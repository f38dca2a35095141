package app.ludo

/**
 * Token and pawn speeds offered by the setup dialogs: value is the seconds one step takes; the
 * name is what the select box shows.
 */
enum class Speed(val value: Float) {
    SLOW(0.3f),
    NORMAL(0.2f),
    FAST(0.1f);

    override fun toString(): String = name
}
