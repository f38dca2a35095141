package app.data

import app.core.AssetLoader
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Array as GdxArray

/**
 * The tic-tac-toe images, from the game pack (tictactoe/game_assets.atlas), and the player
 * colours. Needs the game pack loaded, so build it only after the assets have finished loading.
 */
class AssetSet(assets: AssetLoader) {
    val pixelDrawable = TextureRegionDrawable(assets.gamePack.findRegion("pixel"))
    val panelBackground = pixelDrawable

    // Indexed by GameMode ordinal: X, then O.
    val icons: GdxArray<TextureAtlas.AtlasRegion> = assets.gamePack.findRegions("mark")
    val flags: GdxArray<TextureAtlas.AtlasRegion> = assets.gamePack.findRegions("flag")
    val avatar: TextureRegion = assets.gamePack.findRegion("avatar")
    val ribbonCap: TextureRegion = assets.gamePack.findRegion("ribbon_cap")
    val ribbonBody: TextureRegion = assets.gamePack.findRegion("ribbon_body")

    /**
     * Read as colours[PLAYER_COLOUR + mark ordinal], so each offset up to size - 2 is a pair.
     */
    val colours: List<Color> = COLOURS.map { it.second }

    companion object {
        val COLOURS = listOf(
            "RED" to Color.valueOf("D32F2F"),
            "BLUE" to Color.valueOf("1976D2"),
            "GREEN" to Color.valueOf("388E3C"),
            "PURPLE" to Color.valueOf("7B1FA2")
        )
    }
}
