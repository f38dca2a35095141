package app.data

import app.core.AssetLoader
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Array as GdxArray

/**
 * Ludo's art from its game pack, indexed by colour: the board, the tokens (by regionName), the
 * dice panels, the roll frames and the six die faces.
 */
class Assets(loader: AssetLoader) {
    private val pack = loader.gamePack

    val tokenRegions: Map<String, TextureRegion> =
        pack.findRegions("token").associate { "token${it.index}" to it }
    val diceImages: List<TextureRegion> = List(4) { pack.findRegion("dice_panel", it) }
    val diceFrames: List<GdxArray<TextureRegion>> = List(4) { GdxArray<TextureRegion>(pack.findRegions("roll$it")) }
    val diceFaces: List<GdxArray<TextureRegion>> = List(4) { GdxArray<TextureRegion>(pack.findRegions("dice$it")) }

    fun getBoardTexture(): TextureRegion = pack.findRegion("board")
}
