/*
 * Draws a straight bar between the centers of two board dots and adds itself to both dots' line
 * lists, through which Dot finds neighbors and capture paths using otherDot, connects and group.
 * Size, angle and position are computed once in init from the dots' positions, so the dots must be
 * placed first.
 */
package melmevio.board

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.calrator.gamebox.MainGame
import app.screen.GameScreen
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2

class Line(private val main: MainGame, firstDot: Dot, secondDot: Dot, private val gameScreen: GameScreen) :
    Image(gameScreen.theme.laserRegion) {

    private val lineTexture = TextureRegion(gameScreen.theme.circleTrimRegion);

    var group = 0;

    private val firstDot = firstDot;
    private val secondDot = secondDot;

    init {
        val lineHeight = 10F;
        setSize(0F, lineHeight);
        val halfHeight = lineHeight / 2
        // Pivot at the left middle so rotation swings the bar around the first dot's center; for
        // dot centers at (0,0) and (30,40) the width becomes 50 and the rotation about 53.13
        // degrees.
        setOrigin(0F, halfHeight);

        // 두 점 사이 거리와 각도 설정
        setWidth(
            Vector2.dst(
                firstDot.centerX, firstDot.centerY, secondDot.centerX, secondDot.centerY
            )
        );

        // 라디안을 도 단위로 변환
        setRotation(MathUtils.atan2(secondDot.centerY - firstDot.centerY, secondDot.centerX - firstDot.centerX) * MathUtils.radiansToDegrees);

        // 첫 번째 점 중심에 맞춰 위치 설정
        setPosition(firstDot.centerX, firstDot.centerY - halfHeight);

        // 이벤트는 무시하도록 설정
        setTouchable(Touchable.disabled)

        // 이 선을 각 점에 추가
        firstDot.lines.add(this);
        secondDot.lines.add(this);

    }

    /**
     * Given either end it returns the opposite one; any other dot yields firstDot.
     */
    fun otherDot(dot: Dot): Dot {
        return if (dot == firstDot) secondDot else firstDot;
    }

    override fun draw(batch: Batch?, parentAlpha: Float) {
        super.draw(batch, parentAlpha);

        // End caps are drawn after the bar so they overlap it, each height by height in size, the
        // first turned 180 degrees from the second.
        val circleSize = height / 2;

        // 선의 첫 번째 끝에 텍스처 그리기
        batch?.draw(
            lineTexture,
            x + originX - MathUtils.cosDeg(rotation) * originX - originY,
            y - MathUtils.sinDeg(rotation) * originX,
            circleSize,
            circleSize,
            height,
            height,
            1F,
            1F,
            rotation - 180
        );

        // 선의 두 번째 끝에 텍스처 그리기
        batch?.draw(
            lineTexture,
            x + originX + MathUtils.cosDeg(rotation) * (width - originX) - circleSize,
            y + MathUtils.sinDeg(rotation) * (width - originX),
            circleSize,
            circleSize,
            height,
            height,
            1F,
            1F,
            rotation
        );

    }

    fun connects(dot: Dot): Boolean {
        return firstDot == dot || secondDot == dot;
    }
}
