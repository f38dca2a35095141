package app.screens

import com.badlogic.gdx.Gdx

/**
 * The world is 480 units wide; its height follows the window's shape, never below the height a
 * screen asks for.
 */
object Layout {
    private var minHeight = 720f

    fun setWorldHeight(height: Float) {
        minHeight = height
    }

    fun worldHeight(): Float {
        val width = Gdx.graphics?.width ?: 0
        if (width <= 0) return minHeight
        return maxOf(minHeight, 480f * Gdx.graphics.height / width)
    }
}
