package player

/**
 * The four seats of Snake and Ladder. key is the seat's colour index, which the game screen resets
 * to the ordinal and rotates by the chosen start colour.
 */
enum class PlayerType {
    FIRST,
    SECOND,
    THIRD,
    FOURTH;

    private var color = ordinal

    val key: Int
        get() = color

    fun colorIndex(): Int = color

    fun setColorIndex(index: Int) {
        color = index
    }
}
