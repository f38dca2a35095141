package game.difficulty

/**
 * CRX grid sizes, smallest first; the settings dialog lists them by name. Every grid keeps the
 * board at most 1.5 times as tall as its 445 wide width.
 */
enum class Difficulty(val columns: Int, val rows: Int) {
    MINI(4, 6),
    SMALL(5, 7),
    MEDIUM(6, 9),
    LARGE(8, 12),
    EPIC(10, 15)
}
