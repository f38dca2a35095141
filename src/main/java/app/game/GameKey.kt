package app.game

import app.model.PrefKey

/**
 * Dots and Boxes preferences: MODE is the setup dialog's mode index (0 against the bot, 1 two
 * players), GRID the ordinal of the chosen GridSize.
 */
enum class GameKey(override val key: String, override val index: Int, override val default: Int) : PrefKey {
    MODE("mode", 0, 0),
    GRID("grid", 1, 1)
}
