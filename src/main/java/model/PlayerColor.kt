package model

/**
 * The four Ludo seats, by board corner: FIRST top right, SECOND top left, THIRD bottom left, FORTH
 * bottom right. colorIndex is the colour the seat plays with; the game screen turns it with the
 * board, so the token and dice art follow it.
 */
enum class PlayerColor {
    FIRST,
    SECOND,
    THIRD,
    FORTH;

    var colorIndex = ordinal

    val regionName: String get() = "token$colorIndex"

    fun assetIndex(): Int = colorIndex
}
