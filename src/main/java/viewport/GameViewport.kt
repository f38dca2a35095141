package viewport

import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.utils.viewport.FitViewport

/** A world of the given size, scaled to fit the window. */
class GameViewport(worldWidth: Float, worldHeight: Float) :
    FitViewport(worldWidth, worldHeight, OrthographicCamera())
