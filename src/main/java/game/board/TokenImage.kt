/*
 * An Image type for the spinning token sprites that tiles place.
 */
package game.board

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image

class TokenImage(textureRegion : TextureRegion) : Image(textureRegion)
