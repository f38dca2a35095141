/*
 * Holds a centred label, which starts as "GAME DRAW", inside a square group; Board sets the
 * label's text and colour through resultLabel and slides the group in and out.
 */
package game.tictactoe

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

class ResultBanner(
    main: MainGame,
    size: Float
) : Group() {

    private val label = Label(
        "GAME DRAW",
        main.assets.skin.get(Label.LabelStyle::class.java)
    )

    val resultLabel
        get() = label

    init {
        label.run {
            setAlignment(Align.center)
        }
        setSize(size, size)
        label.setPosition(size / 2, 200f, Align.center)
        addActor(label)
    }
}
