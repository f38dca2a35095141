package melmevio.board

/**
 * The board themes offered by the options dialog; the THEME pref holds the chosen index.
 */
enum class BoardTheme {
    WOOD,
    DARK,
    BLUE
}
