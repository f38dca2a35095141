/*
 * Shows one player's name, score and turn arrow as a three-row table. It also derives the texts
 * other classes display for that player: a turn line and a win line. Its labels are later restyled
 * and updated by PlayerPanel.
 */
package app.game.ui

import app.core.GameObject
import app.game.DotsAndBoxesFactory
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align

class PlayerInfo(gameObject: GameObject, arrowTex: TextureRegion, private val bot: Boolean, private val playerIndex: Int) : Table() {
    private var nameLabel: Label
    private var scoreLabel: Label
    private var turnText = ""
    private var score = 0
    private var arrow: Image

    init {
        nameLabel = Label("NAME", gameObject.assets.skin, "default-small")
        scoreLabel = Label("0", gameObject.assets.skin)
        arrow = Image(arrowTex)

        // With only users or only bots, each is numbered, as " USER 1 " or " BOT 2 ". Otherwise the
        // human is " YOU ".
        val singleSide = DotsAndBoxesFactory.isSingleSide()
        var name = ""

        if (singleSide) {
            if (bot) {
                name = " BOT "
            }

            if (!bot) {
                name = " USER "
            }

            name += (playerIndex+1).toString() + " "
        } else {
            if (bot) {
                name = " BOT "
            }

            if (!bot) {
                name = " YOU "
            }
        }

        nameLabel.setText(name)

        // Turn text follows the same split. Single-side games give, for example, "BOT 2's TURN"
        // for a bot at index 1, and mixed games give "BOT's TURN" or "YOUR TURN".
        if (singleSide) {
            if (bot) {
                turnText = "BOT"
            }

            if (!bot) {
                turnText = "USER"
            }
            turnText += " " + (playerIndex + 1) + "'s TURN"

        } else {
            if (bot) {
                turnText = "BOT's TURN"
            }

            if (!bot) {
                turnText = "YOUR TURN"
            }
        }

        add(nameLabel).height(30f).row()
        nameLabel.setAlignment(Align.center)

        add(scoreLabel).height(30f).row()
        add(arrow).padTop(4f).height(20f)
        // The arrow starts hidden; PlayerPanel shows it on this player's turn and GameBoard hides
        // it when the turn passes.
        arrow.isVisible = false

        // Replaces the skin style with a white copy; PlayerPanel copies this font colour when it
        // adds the player background.
        nameLabel.style = Label.LabelStyle(nameLabel.style.font, Color.WHITE)
    }

    fun getArrow(): Image {
        return arrow
    }

    fun getNameLabel(): Label {
        return nameLabel
    }

    fun getPlayerIndex(): Int {
        return playerIndex
    }

    fun getTurnText(): String {
        return turnText
    }

    fun getWinText(): String {
        // Trimming drops the name's padding spaces, so " USER 1 " yields "USER 1 WON".
        return "${nameLabel.text.trim()} WON"
    }

    fun getScore(): Int {
        return score
    }

    fun getScoreLabel(): Label {
        return scoreLabel
    }

    fun setScore(value: Int) {
        score = value
    }

    fun isBot(): Boolean {
        return bot
    }
}
