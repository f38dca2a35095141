package framework

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.SpriteBatch
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/**
 * The app's shared graphics: the asset manager, the skin it loads from skinPath(), a white texture
 * and the sprite batch every stage draws with.
 */
open class AppAssets {
    val assetManager = AssetManager()
    val batch = SpriteBatch()
    val whiteTexture: Texture = Pixmap(4, 4, Pixmap.Format.RGBA8888).let { pixmap ->
        pixmap.setColor(Color.WHITE)
        pixmap.fill()
        Texture(pixmap).also { pixmap.dispose() }
    }
    lateinit var skin: Skin

    init {
        assetManager.load(skinPath(), Skin::class.java)
    }

    open fun skinPath(): String = "skin/uiskin.json"

    /** Runs once the asset manager has loaded everything queued. */
    open fun onAssetsLoaded() {
        skin = assetManager.get(skinPath(), Skin::class.java)
    }
}
