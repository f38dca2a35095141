package model

/**
 * The tic-tac-toe marks. The players' marks come first, in turn order, so their ordinals index the
 * icons, flags and colours; NULL marks an empty cell.
 */
enum class Mark {
    FIRST,
    SECOND,
    NULL
}
