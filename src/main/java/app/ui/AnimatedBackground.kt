/*
 * Draws a two-colour gradient behind a layer of drifting particles: the gradient is drawn straight
 * through the shared batch with the stage camera, then the stage acts and draws its actors on top.
 * The gradient colours come from the theme index in prefs, set at construction and again by
 * applyTheme. The particle layer only exists after show, while resize may be called before it and
 * then updates just the gradient.
 */
package app.ui

import app.screens.Layout
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Stage
import com.calrator.gamebox.MainGame
import viewport.GameViewport

class AnimatedBackground (main: MainGame) {
    private val game = main
    private lateinit var particleBackground: ParticleBackground
    private var backgroundAdded = false

    private val gradient = GradientSprite(TextureRegion(game.assets.whitePixel))
    // two gradient colours per theme
    private val palette = listOf(
        Color.valueOf("#1A5276"), Color.valueOf("#efefef"),
        Color.valueOf("#394750"), Color.valueOf("#efefef"),
        Color.valueOf("#5B2C6F"), Color.valueOf("#efefef"),
        Color.valueOf("#049bdf"), Color.valueOf("#9f0d67"),
        Color.valueOf("#bba540"), Color.valueOf("#04272d"),
        Color.valueOf("#00a392"), Color.valueOf("#79444a"),
        Color.valueOf("#21c5ad"), Color.valueOf("#580c66"),
        Color.valueOf("#90278e"), Color.valueOf("#0f156d"),
        Color.valueOf("#c54755"), Color.valueOf("#041042"),
        Color.valueOf("#fdab83"), Color.valueOf("#75103c"),
        Color.valueOf("#b29f94"), Color.valueOf("#603813"),
        Color.valueOf("#00467F"), Color.valueOf("#A5CC82"),
        Color.valueOf("#799F0C"), Color.valueOf("#292E49"),
        Color.valueOf("#cc2b5e"), Color.valueOf("#753a88"),
        Color.valueOf("#007364"), Color.valueOf("#001b2e")
    )

    private val stage = Stage(GameViewport(480f,
        Layout.worldHeight()
    ), game.assets.batch)

    init {
        // Theme i uses palette entries 2i and 2i+1, so theme 3 uses entries 6 and 7; with 30
        // entries the index must stay within 0 to 14 or the lookup throws.
        gradient.setGradient(palette[game.prefs.themeIndex()*2],palette[game.prefs.themeIndex()*2+1], false)
    }

    fun show() {
        //add particles
        particleBackground = ParticleBackground(game)
        stage.addActor(particleBackground)
        particleBackground.setSize(stage.width, stage.height)
        backgroundAdded = true
    }

    fun render() {

        //draw the gradient behind the stage
        game.assets.batch.setProjectionMatrix(stage.camera.combined)
        game.assets.batch.begin()
        gradient.draw(game.assets.batch)
        game.assets.batch.end()

        stage.act()
        stage.draw()
    }

    fun resize(width: Int, height: Int) {
        stage.viewport.update(width, height, true)
        // The gradient is only sized here, so it fills the stage only after the first resize.
        gradient.setSize(stage.width, stage.height)
        // Needed because particleBackground is lateinit and reading it before show would throw.
        if (backgroundAdded) {
            particleBackground.setSize(stage.width, stage.height)
        }
    }

    /**
     * Reapplies the gradient colours of the current theme.
     */
    fun applyTheme() {
        gradient.setGradient(palette[game.prefs.themeIndex()*2],palette[game.prefs.themeIndex()*2+1], false)
    }
}
