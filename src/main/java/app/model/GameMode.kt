package app.model

/**
 * Checkers' modes: against the computer (which plays TOP), or two players on one device.
 */
enum class GameMode {
    VS_COMPUTER,
    LOCAL_MULTI_PLAYER
}
