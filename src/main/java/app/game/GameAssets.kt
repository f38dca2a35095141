/*
 * Looks up the Dots and Boxes atlas regions from the loaded game pack once, at construction, and
 * fixes the palette; each getter hands back the same object on every call.
 */
package app.game

import app.core.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion

/**
 * Dots and Boxes colours and atlas regions (dots/game_assets.atlas).
 */
class GameAssets(assets: AssetLoader) {
    private val tileColors = listOf(Color.valueOf("#FFF8E1"), Color.valueOf("#FFE0B2"))
    /**
     * Two seat colours, one for each of the two seats DotsAndBoxesFactory.getPlayerCount()
     * reports; seat indexes run 0 and 1.
     */
    private val colors = listOf(Color.valueOf("#D32F2F"), Color.valueOf("#1565C0"))
    private val dotColor = Color.valueOf("#263238")
    private val headerColor = Color.valueOf("#37474F")
    /**
     * Each lookup reads assets.gamePack, so the pack must be loaded before this object is built.
     */
    private val tileTexture: TextureRegion = assets.gamePack.findRegion("tile")
    private val dotTexture: TextureRegion = assets.gamePack.findRegion("dot")
    private val soundOnTexture: TextureRegion = assets.gamePack.findRegion("sound_on")
    private val soundOffTexture: TextureRegion = assets.gamePack.findRegion("sound_off")
    private val menuTexture: TextureRegion = assets.gamePack.findRegion("menu")
    private val arrowTexture: TextureRegion = assets.gamePack.findRegion("arrow")

    fun getTileTexture(): TextureRegion = tileTexture

    fun getTileColors(): List<Color> = tileColors

    fun getDotTexture(): TextureRegion = dotTexture

    fun getDotColor(): Color = dotColor

    /** One colour per seat: lines, owned boxes and name backgrounds. */
    fun getColors(): List<Color> = colors

    fun getHeaderColor(): Color = headerColor

    fun getSoundOnTexture(): TextureRegion = soundOnTexture

    fun getSoundOffTexture(): TextureRegion = soundOffTexture

    fun getMenuTexture(): TextureRegion = menuTexture

    fun getArrowTexture(): TextureRegion = arrowTexture
}
