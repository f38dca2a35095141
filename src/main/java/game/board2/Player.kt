package game.board2

import app.config.SettingKey
import app.config.GameSettings
import app.core.GameObject
import app.model.BoardShape
import app.model.PlayerSide
import app.screen.GameScreen
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align

/**
 * One side's panel, 480 x 80: a blinking turn arrow, the avatar in the side's colour, the name and
 * one marker per piece the side still has on the board.
 */
class Player(
    private val gameObject: GameObject,
    private val gameScreen: GameScreen,
    private val side: PlayerSide,
    private val bot: Boolean
) : Group() {
    private val arrow = Image(gameScreen.theme.arrowRegion)
    private val avatarImage = Image(gameScreen.theme.gutiRegion)
    private val nameLabel = Label(displayName(), gameObject.assets.skin)
    private val markers = Group()
    private var paused = false

    init {
        setSize(480f, 80f)
        arrow.setBounds(5f, 25f, 30f, 30f)
        arrow.isVisible = false
        arrow.addAction(Actions.forever(Actions.sequence(Actions.fadeOut(0.5f), Actions.fadeIn(0.5f))))
        avatarImage.setBounds(40f, 5f, 70f, 70f)
        avatarImage.setOrigin(Align.center)
        nameLabel.setPosition(120f, 45f)
        markers.setPosition(120f, 10f)
        addActor(arrow)
        addActor(avatarImage)
        addActor(nameLabel)
        addActor(markers)
    }

    fun displayName(): String = (if (bot) "BOT " else "PLAYER ") + (side.ordinal + 1)

    fun avatar(): Image = avatarImage

    fun isBot(): Boolean = bot

    /** The turn arrow, shown only beside the side to move. */
    fun turnArrow(): Actor = arrow

    /** Colours the avatar and lays out one marker per piece of the chosen board. */
    fun refresh() {
        val color = gameScreen.theme.playerColors[gameObject.getPref(
            if (side == PlayerSide.FIRST) SettingKey.FIRST_COLOR else SettingKey.SECOND_COLOR
        )]
        avatarImage.color = color
        markers.clear()
        repeat(if (GameSettings.boardShape == BoardShape.SQUARE) 9 else 16) {
            markers.addActor(Image(gameScreen.theme.gutiRegion).apply {
                setBounds(it * 15f, 0f, 13f, 13f)
                this.color = color
            })
        }
    }

    /** Drops one marker: one of the side's pieces was captured. */
    fun removeMarker() {
        markers.children.lastOrNull()?.remove()
    }

    /** Pauses the panel's animation while the quit dialog is open. */
    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    override fun act(delta: Float) {
        if (!paused) super.act(delta)
    }
}
