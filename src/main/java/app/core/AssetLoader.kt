/*
 * Queues this game's texture atlas on the shared asset manager and later fetches it from there;
 * the skin and the white pixel are read from the shared assets on each access.
 */
package app.core

import app.core2.SkinAssets
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.assets.AssetDescriptor

class AssetLoader(private val assets: SkinAssets, game: Game) {
    private val gameAtlas = AssetDescriptor(game.folder() + "/game_assets.atlas", TextureAtlas::class.java)
    lateinit var gamePack: TextureAtlas
        private set

    init { assets.addSubAssets(this) }

    val skin: Skin get() = assets.skin
    val whitePixel: TextureRegion get() = assets.whitePixel

    /**
     * Call only after enqueueGamePack and after loading finishes; until this runs, reading
     * gamePack throws.
     */
    fun loadGamePack() { gamePack = assets.assetManager.get(gameAtlas) }
    fun enqueueGamePack() { assets.assetManager.load(gameAtlas) }
}
