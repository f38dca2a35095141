package app.config

import app.model.PrefKey

/**
 * Sholo Guti's stored settings; index is the position in values(), the list given to PrefsStore.
 */
enum class SettingKey(override val key: String, override val default: Int) : PrefKey {
    THEME("theme", 0),
    VARIANT("variant", 0),
    FIRST_COLOR("first_color", 5),
    SECOND_COLOR("second_color", 8),
    CONNECTION("connection", 3),
    GAME_PLAYED("game_played", 0),
    GAME_WON("game_won", 0);

    override val index: Int
        get() = ordinal
}
