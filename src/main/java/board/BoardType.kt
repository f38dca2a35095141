package board

/** The two Snake and Ladder boards; the ordinal is the stored BORD_TYPE. */
enum class BoardType {
    ONE,
    TWO
}
