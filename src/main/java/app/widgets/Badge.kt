package app.widgets

import com.badlogic.gdx.scenes.scene2d.Actor

/**
 * The slot of a native ad icon. The desktop has no ad network, so it is an empty actor
 * of the given size that keeps its place in the layout.
 */
class Badge(size: Float) : Actor() {
    init {
        setSize(size, size)
    }
}

/** Makes the native ad icons (MainGame.badgeFactory). */
class BadgeFactory {
    fun createBadge(size: Float = 50f): Badge = Badge(size)
}
