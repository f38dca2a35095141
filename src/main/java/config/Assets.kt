package config

import app.core.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array as GdxArray

/**
 * Snake and Ladder's art and colours. Regions are looked up on each read, since the game pack is
 * loaded after this object is built.
 */
class Assets(private val loader: AssetLoader) {
    /** The four player colours, in the order of the "token" regions. */
    val colors = listOf(Color.RED, Color.GREEN, Color.YELLOW, Color.BLUE)

    val pawnRegions: GdxArray<TextureRegion>
        get() = regions("token")

    val dieRegion: TextureRegion
        get() = loader.gamePack.findRegion("die")

    /** Two board square colours for each grid type. */
    fun tileColors(): List<Color> = listOf(Color.valueOf("#F5E6C8"), Color.valueOf("#C8E6C9"))

    fun boardTextureA(): TextureRegion = loader.gamePack.findRegion("board_a")

    fun boardTextureB(): TextureRegion = loader.gamePack.findRegion("board_b")

    /** The rolling die's frames. */
    fun diceFrames(): GdxArray<TextureRegion> = regions("dice_roll")

    /** The six faces; index 0 shows one pip. */
    fun diceTexture(): GdxArray<TextureRegion> = regions("dice")

    private fun regions(name: String): GdxArray<TextureRegion> = GdxArray(loader.gamePack.findRegions(name))
}
