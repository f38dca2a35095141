/*
 * Image actor showing the pawn region keyed by player type, sized 20 by 25.
 */
package app.board

import com.badlogic.gdx.scenes.scene2d.ui.Image
import config.Assets
import player.PlayerType

class Pawn(type: PlayerType, assets: Assets) :
    Image(assets.pawnRegions[type.key]) {

    init {
        setSize(20f, 25f)
    }
}
