package app.ui

/**
 * The kinds of dialog whose "shown" flag MainGame keeps: SMALL for quit and exit prompts, MEDIUM
 * for larger panels.
 */
enum class DialogSize {
    SMALL,
    MEDIUM
}
