/*
 * Shows one player's die image, a label and a DiceAnimation, and starts a roll when the panel is
 * clicked or activate is called. activate does nothing unless active is true, so something must
 * set active before a roll can start. A roll clears active, stops the image pulse and sets
 * panelsClickable. Construction appends the panel to panels, and remove takes it out.
 */
package dicegame

import app.core.GameObject
import game.state.GameScreen
import game.state.diceSelectable
import game.state.panels
import game.state.panelsClickable
import common.SoundEffect
import model.PlayerColor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align

class PlayerPanel(
    val type: PlayerColor,
    private val gameObject: GameObject,
    gameScreen: GameScreen,
    val isBot: Boolean,
) : Group() {

    val image: Image = Image(gameScreen.assets.diceImages[type.assetIndex()])
    var active = false
    val label: Label
    val dice: DiceAnimation

    fun activate() {
        if (active) {
            gameObject.playSound(SoundEffect.DICE)
            diceSelectable = false
            active = false
            dice.startRoll()
            image.clearActions()
            image.setScale(1f)
            panelsClickable = true
        }
    }

    init {
        image.setOrigin(Align.center)
        addActor(image)

        label = Label("YOU", gameObject.assets.skin, "default-small")
        label.setAlignment(Align.center)
        // FIRST and FORTH put the label 90 px left of the panel origin, the other colors 80 px
        // right of it.
        label.setPosition(if (type == PlayerColor.FIRST || type == PlayerColor.FORTH) -90f else 80f, 0f)
        addActor(label)

        dice = DiceAnimation(
            gameScreen.assets.diceFrames[type.assetIndex()],
            gameScreen.assets.diceFaces[type.assetIndex()],)
        // The die is centred on the image's centre.
        dice.setPosition(image.x + image.width / 2, image.y + image.height / 2, Align.center)
        addActor(dice)

        addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                activate()
                super.clicked(event, x, y)
            }
        })
        panels.add(this)
    }

    override fun remove(): Boolean {
        panels.remove(this)
        return super.remove()
    }
}
