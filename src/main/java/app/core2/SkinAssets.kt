/*
 * Holds the UI skin and texture atlas and loads attached asset packs in two phases. loadAssets
 * queues the atlas and each pack on the shared asset manager. onAssetsLoaded, once loading has
 * finished, fetches the atlas, sets linear filtering on both skin fonts and lets each pack take
 * its assets.
 */
package app.core2

import app.core.AssetLoader
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture.TextureFilter
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import framework.AppAssets

class SkinAssets : AppAssets() {
    lateinit var textureAtlas: TextureAtlas
    val whitePixel = TextureRegion(whiteTexture)
    private val subAssets = mutableListOf<AssetLoader>()

    val palette = listOf(Color.valueOf("#1A5276"), Color.valueOf("#394750"), Color.valueOf("#5B2C6F"))

    private val tints = listOf(Color.WHITE, Color.WHITE, Color.WHITE,
        Color.WHITE, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK, Color.BLACK)

    private val atlasDescriptor = AssetDescriptor("app_assets.atlas", TextureAtlas::class.java)

    var defaultColor: Color = Color.WHITE
        private set

    override fun skinPath(): String = "skin/darkxhdpi.json"

    override fun onAssetsLoaded() {
        super.onAssetsLoaded()
        skin.getFont("default-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        skin.getFont("small-font").region.texture.setFilter(TextureFilter.Linear, TextureFilter.Linear)
        // textureAtlas stays uninitialized until this runs, so reading it earlier throws.
        textureAtlas = assetManager.get(atlasDescriptor)
        for(assets in subAssets) {
            assets.loadGamePack()
        }
    }

    /**
     * Packs must be added before loadAssets, or their assets are never queued.
     */
    fun addSubAssets(subAssets: AssetLoader) {
        this.subAssets.add(subAssets)
    }

    fun loadAssets() {
        assetManager.load(atlasDescriptor)
        for(assets in subAssets) {
            assets.enqueueGamePack()
        }
    }
}
