package app.skin

/**
 * Checkers' stored settings and counts. The defaults are choices the options dialog offers: the
 * first theme, mandatory capture and legal-move markers on, the first colour palette.
 */
enum class PrefKey(override val key: String, override val default: Int) : app.model.PrefKey {
    THEME("theme", 0),
    IS_MANDATORY_CAPTURE("is_mandatory_capture", 1),
    IS_SHOW_LEGAL_NODE("is_show_legal_node", 1),
    SELECTED_COLOR("selected_color", 0),
    GAME_PLAYED("game_played", 0),
    GAME_WON("game_won", 0);

    override val index: Int get() = ordinal
}
