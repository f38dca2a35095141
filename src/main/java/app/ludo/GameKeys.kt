package app.ludo

import app.model.PrefKey

/**
 * Ludo's stored settings and counts. The defaults are values the setup dialog offers: one user
 * against three bots, four tokens, NORMAL speed and the first start colour.
 */
enum class GameKeys(override val key: String, override val default: Int) : PrefKey {
    PLAYER_COUNT("player_count", 1),
    BOT_COUNT("bot_count", 3),
    TOKEN_COUNT("token_count", 4),
    SPEED_INDEX("speed_index", 1),
    START_COLOR("start_color", 0),
    GAME_PLAYED("game_played", 0),
    GAME_WON("game_won", 0);

    override val index: Int get() = ordinal
}
