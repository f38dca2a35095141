/*
 * Pooled image particle that starts at scale 0 around its centre, staying invisible until an
 * action scales it; reset restores that state when freed.
 */
package app.ui

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Pool

class Particle(textureRegion: TextureRegion): Image(textureRegion), Pool.Poolable {

    init { setOrigin(Align.center); setScale(0f) }

    override fun reset() {
        setScale(0f)
        setPosition(0f, 0f)
        setRotation(0f)
        clearActions()
    }


}
