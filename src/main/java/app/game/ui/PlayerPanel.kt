/*
 * Builds the score strip above the board: one PlayerInfo per player, its name tinted with that
 * player's colour, with a VS label and badge between the first two. GameBoard calls updatePanel to
 * show whose turn it is or to add to a score.
 */
package app.game.ui

import app.core.GameObject
import app.game.DotsAndBoxesFactory
import app.game.GameAssets
import app.widgets.Badge
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import java.util.Locale

class PlayerPanel(gameObject: GameObject, gameAssets: GameAssets, playerTurn: Label) : Group() {
    private val turnLabel = playerTurn
    private val divider: Badge
    private val panels: MutableList<PlayerInfo> = ArrayList()

    init {
        divider = gameObject.main.badgeFactory.createBadge(50f)
        setSize(480f, 80f)

        for (i in 0 until DotsAndBoxesFactory.getPlayerCount()) {
            // Players at or after the human count are bots, so humans come first.
            val isBot = i >= DotsAndBoxesFactory.getHumanCount()
            val panel = PlayerInfo(gameObject, gameAssets.getArrowTexture(), isBot, i)

            // Panel 0 sits at x 100 and panel 1 at x 380, around the VS label at 220.
            panel.setPosition((i * 280 + 100).toFloat(), 40f)
            val style = Label.LabelStyle(panel.getNameLabel().style.font, panel.getNameLabel().style.fontColor)

            val sprite = Sprite(gameObject.assets.whitePixel)
            sprite.setColor(gameAssets.getColors()[i])
            style.background = SpriteDrawable(
                sprite
            )
            panel.getNameLabel().style = style

            panels.add(panel)
        }

        // Only the first two panels are added to the group.
        addActor(panels[0])

        val vsLabel = Label("VS", gameObject.assets.skin, "font40")
        vsLabel.setPosition(220f, 45f)

        addActor(vsLabel)
        divider.setPosition(220f, -6f)
        addActor(divider)
        addActor(panels[1])
    }

    fun getPanels(): MutableList<PlayerInfo> {
        return panels
    }

    fun updatePanel(index: Int, isTurn: Boolean, amount: Int) {
        if (isTurn) {
            val text = panels[index].getTurnText()
            // A fixed English locale keeps upper-casing the same on every device: "BOT 2's TURN"
            // becomes "BOT 2'S TURN".
            turnLabel.setText(text.uppercase(Locale.ENGLISH))
            panels[index].getArrow().isVisible = true

            return
        }

        panels[index].setScore(panels[index].getScore() + amount)
        panels[index].getScoreLabel().setText(panels[index].getScore())
    }
}
