package app.options

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image

/**
 * A checkable swatch for a checkers colour palette: the region drawn twice, in the two sides'
 * colours, over the given style.
 */
class ColorButton(region: TextureRegion, primary: Color, secondary: Color, style: ButtonStyle) : Button(style) {
    init {
        add(Image(region).apply { color = primary }).size(30f).pad(4f)
        add(Image(region).apply { color = secondary }).size(30f).pad(4f)
    }
}
