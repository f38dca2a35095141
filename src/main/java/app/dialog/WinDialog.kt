/*
 * Shows the end of a game: a random praise title, a spinning token image tinted in the winner's
 * colour, the result text, and HOME and REPLAY buttons. Construction hides GameOverlay and builds
 * the layout once. showResult is called for each result: it stores the outcome, picks a new title,
 * sets the text and tint, and makes GameOverlay visible. HOME plays a click, goes to the home
 * screen and calls cancel(). REPLAY hides the overlay, switches to the game screen and plays a
 * click.
 */
package app.dialog

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import app.core.GameObject
import app.core2.SoundEffect
import data.AssetStore
import com.badlogic.gdx.math.MathUtils
import ui.dialog.BaseDialog

class WinDialog(gameObject: GameObject, private val assetObject: AssetStore) : BaseDialog(gameObject.main) {
    private val winLabel = Label("ONE PLAYER WIN", skin)
    private val homeButton: TextButton
    private val replayButton: TextButton
    private val image: Image
    private val messages: List<String> = listOf(
        "AWESOME", "WELL DONE", "FANTASTIC", "COOL", "GREAT", "TREMENDOUS", "IMPRESSIVE", "SUPERB", "UNBELIEVABLE"
    )
    /**
     * This is lateinit, so reading it before the first showResult throws.
     */
    lateinit var outcome: Pair<Any?, Int>

    init {

        // The overlay stays hidden until showResult makes it visible.
        GameOverlay.setVisible(false)

        // MathUtils.random(n) includes n, so size - 1 reaches all nine messages, indices 0 to 8.
        titleLabel.setText(messages[MathUtils.random(messages.size - 1)])
        titleLabel.setAlignment(Align.center)

        winLabel.setAlignment(Align.center)

        // Uses a fixed frame from the token frames, and showResult only recolours it.
        image = Image(assetObject.tokenFrames[0][2])
        image.setSize(100f, 100f)
        image.setOrigin(Align.center)
        // Turns a full 360 degrees every 3 seconds, indefinitely, about the centre origin set
        // above.
        image.addAction(Actions.forever(Actions.rotateBy(360f, 3f)))

        val table = Table()
        table.add(image)
        table.add(winLabel)

        contentTable.add(table).width(480f - pad).row()

        buttonTable.defaults().pad(15f)
        homeButton = TextButton("HOME", skin)
        buttonTable.add(homeButton).width(150f).height(buttonHeight)
        homeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.setScreen(main.homeScreen)
                main.playSound(SoundEffect.CLICK)
                cancel()
                super.clicked(event, x, y)
            }
        })
        replayButton = TextButton("REPLAY", skin)
        buttonTable.add(replayButton).width(150f).height(buttonHeight).row()
        replayButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                GameOverlay.setVisible(false)
                main.setScreen(gameObject.gameScreen)
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })

        padBottom(20f)

        color.a = 0f

        pack()
    }

    fun showResult(text: String, outcome: Pair<Any?, Int>) {
        // Exposed through the public outcome property.
        this.outcome = outcome
        // Picks a new random title on every result. outcome.second must be a valid index into
        // assetObject.playerColors.
        titleLabel.setText(messages[MathUtils.random(messages.size - 1)])
        winLabel.setText(text)
        // The tint is taken by index, so an outcome.second of 2 uses playerColors[2].
        image.setColor(assetObject.playerColors[outcome.second])
        GameOverlay.setVisible(true)
    }
}
