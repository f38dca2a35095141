package data

import app.core.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array as GdxArray

/**
 * CRX art from the game's atlas: the tile, the token frames showing 1, 2 and 3 balls, the
 * explosion frames, and the colours of the tiles and of the up to 8 players.
 */
class AssetStore(loader: AssetLoader) {
    val tileTexture: TextureRegion = loader.gamePack.findRegion("tile")
    val tokenFrames: Array<Array<TextureRegion>> =
        arrayOf(arrayOf(loader.gamePack.findRegion("ball1"), loader.gamePack.findRegion("ball2"), loader.gamePack.findRegion("ball3")))
    val explosionFrames: GdxArray<TextureRegion> = GdxArray(loader.gamePack.findRegions("explosion"))
    val tileColor: Color = Color.valueOf("#262626")
    val playerColors: List<Color> = listOf(
        Color.valueOf("#F03C3C"),
        Color.valueOf("#3CD23C"),
        Color.valueOf("#3C82F0"),
        Color.valueOf("#F0DC3C"),
        Color.valueOf("#DC50F0"),
        Color.valueOf("#3CE6E6"),
        Color.valueOf("#F0963C"),
        Color.valueOf("#F0F0F0")
    )
}
