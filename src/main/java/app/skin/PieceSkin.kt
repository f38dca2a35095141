/*
 * Supplies the colors and texture regions used to draw pieces. Four fixed palettes are held here,
 * and the player's primary and secondary colors come from whichever one the stored SELECTED_COLOR
 * preference points at. The preference is read through the game object on every call, so a new
 * choice shows on the next lookup without rebuilding the skin. The texture regions are fetched
 * from the game atlas once, in the constructor.
 */
package app.skin

import app.core.AssetLoader
import app.core.GameObject
import app.model.ColorPalette
import app.model.Player

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion

class PieceSkin(assets: AssetLoader, private val gameObject: GameObject) {

    /**
     * Each palette's position in this list is the value stored under SELECTED_COLOR, so only 0 to
     * 3 are valid; any other stored value makes the list lookup throw IndexOutOfBoundsException.
     */
    private val palettes = listOf(
        ColorPalette(
            Color.valueOf("#2460D5"),
            Color.valueOf("#EE0005"),
            Color.valueOf("#b60000"),
            Color.valueOf("#ffa101"),
        ),
        ColorPalette(
            Color.valueOf("#ef0075"),
            Color.valueOf("#028ae0"),
            Color.valueOf("#fdc826"),
            Color.valueOf("#b60000"),
        ),
        ColorPalette(
            Color.valueOf("#028ae0"),
            Color.valueOf("#ef0075"),
            Color.valueOf("#b60000"),
            Color.valueOf("#fdc826"),
        ),
        ColorPalette(
            Color.valueOf("#EE0005"),
            Color.valueOf("#2460D5"),
            Color.valueOf("#ffa101"),
            Color.valueOf("#b60000"),
        ),
    )

    private val highlightColors = listOf(
        Color.GRAY,
        Color.LIGHT_GRAY
    )

    private val greenColor: Color = Color.GREEN
    private val purpleColor: Color = Color.PURPLE
    private val orangeColor: Color = Color.ORANGE
    private var defaultColor: Color = Color.WHITE


    /**
     * These lookups run during construction, so the atlas behind gamePack must already be loaded
     * when a PieceSkin is created.
     */
    private val circleRegion: TextureRegion = assets.gamePack.findRegion("circle")
    private val queenCrownRegion: TextureRegion = assets.gamePack.findRegion("queen_crown")
    private val arrowRegion: TextureRegion = assets.gamePack.findRegion("arrow")
    private val circleTrimRegion: TextureRegion = assets.gamePack.findRegion("circle_trim")

    fun getArrowRegion(): TextureRegion {
        return arrowRegion
    }

    fun getCircleRegion(): TextureRegion {
        return circleRegion
    }

    fun getCircleTrimRegion(): TextureRegion {
        return circleTrimRegion
    }

    // The palette in use is picked by the stored SELECTED_COLOR index.
    fun getPrimaryColor(player: Player): Color {
        // For example, with SELECTED_COLOR set to 2, TOP gets the third palette's topPrimary and
        // BOTTOM gets its bottomPrimary.
        return when(player) {
            Player.TOP -> palettes[gameObject.getPref(PrefKey.SELECTED_COLOR)].topPrimary
            Player.BOTTOM -> palettes[gameObject.getPref(PrefKey.SELECTED_COLOR)].bottomPrimary
        }
    }

    /**
     * Picks the palette the same way as getPrimaryColor, but returns its secondary colors.
     */
    fun getSecondaryColor(player: Player): Color {
        return when(player) {
            Player.TOP -> palettes[gameObject.getPref(PrefKey.SELECTED_COLOR)].topSecondary
            Player.BOTTOM -> palettes[gameObject.getPref(PrefKey.SELECTED_COLOR)].bottomSecondary
        }
    }

    fun getHighlightColors(): List<Color> {
        return highlightColors
    }

    fun getPalettes(): List<ColorPalette> {
        return palettes
    }

    fun getGreenColor(): Color {
        return greenColor
    }

    fun getPurpleColor(): Color {
        return purpleColor
    }

    fun getDefaultColor(): Color {
        return defaultColor
    }

    fun getOrangeColor(): Color {
        return orangeColor
    }

    fun getQueenCrownRegion(): TextureRegion {
        return queenCrownRegion
    }
}
