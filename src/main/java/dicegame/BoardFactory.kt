/*
 * Holds board layout tables and builds PlayerBoard instances. startIndices and gridPositions are
 * read by PlayerColor ordinal, while pixelPositions is read by token slot.
 */
package dicegame

import com.badlogic.gdx.math.GridPoint2
import com.badlogic.gdx.math.Vector2
import model.PlayerColor
import game.state.GameScreen

object BoardFactory {
    val startIndices = listOf(1, 40, 27, 14)
    val gridPositions = listOf(
        GridPoint2(12, 12),
        GridPoint2(3, 12),
        GridPoint2(3, 3),
        GridPoint2(12, 3))
    /**
     * createTokens reads one entry per token slot, so this list needs at least
     * LudoFactory.tokenCount entries.
     */
    val pixelPositions = listOf(
        Vector2(130f, 145f),
        Vector2(65f, 145f),
        Vector2(65f, 82f),
        Vector2(130f, 82f))

    fun create(
        gameScreen: GameScreen,
        type: PlayerColor,
        isBot: Boolean
    ): PlayerBoard {
        return PlayerBoard(
            type,
            gameScreen,
            isBot)
    }
}
