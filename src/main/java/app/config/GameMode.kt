package app.config

/**
 * Who plays Sholo Guti: the number of users and of bots.
 */
enum class GameMode(val userCount: Int, val botCount: Int) {
    VS_COMPUTER(1, 1),
    TWO_PLAYERS(2, 0),
    BOT_VS_BOT(0, 2)
}
