package model

/**
 * The tic-tac-toe bot's strength: on EASY it blocks the opponent's line only half the time, on
 * HARD always.
 */
enum class Difficulty {
    EASY,
    HARD
}
