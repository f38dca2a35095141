/*
 * Shows one player's piece as a 45-unit centered image tinted from that side's saved color
 * preference, with input disabled. isInPlay is the flag Dot checks to treat a captured piece's dot
 * as empty, and the pulse methods add endless scale animations for highlighting.
 */
package melmevio.board

import app.config.SettingKey
import app.core.GameObject
import app.screen.GameScreen
import app.model.PlayerSide
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class Piece(gameObject: GameObject, val playerType: PlayerSide, gameScreen: GameScreen) : Image(gameScreen.theme.gutiRegion) {
    private val size = 45F;
    var isInPlay = true

    /**
     * A touchable-only hit passes over this disabled image and returns the Dot beneath its center.
     */
    val dot: Dot
        get() = parent.hit(centerX, centerY, true) as Dot;

    private val centerY: Float
        get() = y + height / 2;

    private val centerX: Float
        get() = x + width / 2;

    init {
        setSize(size, size);
        setAlign(Align.center);
        setOrigin(Align.center);

        val colorIndex = when(playerType) {
            PlayerSide.FIRST -> gameObject.getPref(SettingKey.FIRST_COLOR);
            PlayerSide.SECOND -> gameObject.getPref(SettingKey.SECOND_COLOR);
            else -> 0;
        }
        setColor(gameScreen.theme.playerColors[colorIndex]);
        
        setTouchable(Touchable.disabled);
    }

    fun startBigPulse() {
        // 목표 크기로 스케일 조정
        val grow = Actions.scaleBy(0.75F, 0.75F, 0.5F);
        val shrink = Actions.scaleBy(-0.75F, -0.75F, 0.5F);
        addAction(Actions.forever(Actions.sequence(grow, shrink)));
    }

    fun startSmallPulse() {
        // 목표 크기로 스케일 조정
        val grow = Actions.scaleBy(0.25F, 0.25F, 0.25F);
        val shrink = Actions.scaleBy(-0.25F, -0.25F, 0.25F);
        addAction(Actions.forever(Actions.sequence(grow, shrink)));
    }
}
