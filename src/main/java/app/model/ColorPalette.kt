package app.model

import com.badlogic.gdx.graphics.Color

/**
 * A checkers colour choice: the two sides' piece colours, then their crown colours. Discs use the
 * *Secondary colours, crowns the *Primary ones; the options swatch shows the two piece colours.
 */
class ColorPalette(
    val bottomSecondary: Color,
    val topSecondary: Color,
    val bottomPrimary: Color,
    val topPrimary: Color,
) {
    val primary: Color get() = bottomSecondary
    val secondary: Color get() = topSecondary
}
