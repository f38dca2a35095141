package app.ui

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image

/**
 * A checkable button showing a colour's region (a token of that colour) over the given style.
 */
class ColorButton(region: TextureRegion, style: ButtonStyle) : Button(style) {
    init {
        add(Image(region)).pad(8f)
    }
}
