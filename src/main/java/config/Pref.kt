package config

import app.model.PrefKey

/**
 * Snake and Ladder's stored preferences; index is the position in Settings.build's list, and each
 * default is a value the preference dialog offers.
 */
enum class Pref(override val key: String, override val index: Int, override val default: Int) : PrefKey {
    BOT_COUNT("bot_count", 0, 1),
    PLAYER_COUNT("player_count", 1, 1),
    BORD_TYPE("board_type", 2, 0),
    SPEED_INDEX("speed", 3, 1),
    START_COLOR("start_color", 4, 0),
    GRID_TYPE("grid_type", 5, 0)
}
