/*
 * Holds the game's two nine-entry color palettes, a gold highlight color and five texture regions
 * from the asset loader's game atlas. Building it also changes the skin's shared "dialog" window
 * style, so any window using that style dims the stage behind it.
 */
package app.config

import app.core.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Window
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable

class ThemeAssets(assets: AssetLoader) {
    /**
     * Nine entries, the same count as accentColors.
     */
    val playerColors: List<Color> = listOf(
        Color.valueOf("#20C710"),
        Color.valueOf("#671015"),
        Color.valueOf("#EAEF08"),
        Color.CYAN,
        Color.valueOf("#535353"),
        Color.valueOf("#EE0005"),
        Color.valueOf("#DF00E2"),
        Color.valueOf("#A24A05"),
        Color.valueOf("#2460D5")
    )
    val accentColors: List<Color> = listOf(
        Color.WHITE,
        Color.valueOf("#FECB96"),
        Color.valueOf("#FEBDFF"),
        Color.valueOf("#6C5454"),
        Color.valueOf("81FBFA"),
        Color.valueOf("#8DFF89"),
        Color.valueOf("#FEFFAF"),
        Color.BLACK,
        Color.valueOf("#7D7F06")
    )
    /**
     * Only this class can set it, and nothing here does, so it stays GOLD.
     */
    var highlightColor: Color = Color.GOLD
        private set
    val gutiRegion: TextureRegion
    val arrowRegion: TextureRegion
    val blurCircleRegion: TextureRegion
    val laserRegion: TextureRegion
    val circleTrimRegion: TextureRegion

    init {
        // The skin hands back its shared style object, so this change reaches every window built
        // with that style, not only later ones.
        val dialogStyle = assets.skin.get("dialog", Window.WindowStyle::class.java)
        val background = Sprite(assets.whitePixel)
        // Tints the one white pixel to black at 0.85 alpha, so the stretched drawable darkens the
        // whole stage.
        background.color = Color(0.0f, 0.0f, 0.0f, 0.85f)
        dialogStyle.stageBackground = SpriteDrawable(background)
        // Each name must exist in the atlas: these properties are non-null, so a missing region
        // makes construction fail instead of leaving a null field.
        gutiRegion = assets.gamePack.findRegion("guti")
        arrowRegion = assets.gamePack.findRegion("arrow")
        blurCircleRegion = assets.gamePack.findRegion("blur_circle")
        laserRegion = assets.gamePack.findRegion("laser")
        circleTrimRegion = assets.gamePack.findRegion("circle_trim")
    }
}
