package settings

import app.model.PrefKey

/**
 * The tic-tac-toe preferences; index is the position in values(), the list GameSettings.build
 * gives PrefsStore. TODO is 1 once the tutorial has been dismissed; PLAYER_COLOUR is the offset of
 * the first player's colour in AssetSet.colours.
 */
enum class ColourKey(override val key: String, override val index: Int, override val default: Int) : PrefKey {
    TODO("todo", 0, 0),
    PLAYER_COLOUR("player_colour", 1, 0)
}
