package app.dialog2

/**
 * True while the game-over dialog shows a result; the dice do not pass the turn meanwhile.
 */
var isDialogShown = false

fun isDialogOpen(): Boolean = isDialogShown
