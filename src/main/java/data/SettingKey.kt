package data

import app.model.PrefKey

/**
 * CRX preferences; index is the position in values(), the list given to PrefsStore. The defaults
 * are values the settings dialog offers: 1 user, 1 bot, the MEDIUM grid, help not yet seen.
 */
enum class SettingKey(override val key: String, override val default: Int) : PrefKey {
    PLAYER_COUNT("player_count", 1),
    BOT_COUNT("bot_count", 1),
    DIFFICULTY("difficulty", 2),
    TODO("todo", 0);

    override val index: Int get() = ordinal
}
