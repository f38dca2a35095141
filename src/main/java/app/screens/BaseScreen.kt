/*
 * Shared base for menu screens. Show builds a fresh stage with a full-screen root table tinted by
 * the theme, an optional top panel with a header and a back button, and a key listener that routes
 * BACK or ESCAPE to onBackPressed. Render clears to white, draws the app background, then acts and
 * draws the stage. Resize clears root and re-adds the top panel, so subclasses call super first
 * and then add their own rows.
 */
package app.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.calrator.gamebox.MainGame
import viewport.GameViewport

abstract class BaseScreen(
    val main: MainGame,
    private val showBackButton: Boolean,
    private val padding: Float = 10f
) : ScreenAdapter() {
    lateinit var root: Table
    lateinit var backButton: TextButton
    lateinit var headerLabel: Label
    /**
     * Standard button height used by subclasses for their button rows.
     */
    val buttonHeight = 80f

    lateinit var stage: Stage
    lateinit var topPanel: Table

    override fun render(delta: Float) {
        Gdx.gl.glClearColor(1f,1f,1f,1f)
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)

        main.background.render()
        stage.act()
        stage.draw()
    }

    override fun resize(width: Int, height: Int) {
        main.background.resize(width,height)
        // Passing true recenters the camera on the world.
        stage.viewport.update(width,height,true)
        root.clear()
        if (showBackButton) {
            root.add(topPanel).width(480f).row()
        }
    }

    /**
     * Assumes root's background is the SpriteDrawable set in show; in dark mode the tint is clear,
     * so the app background shows through.
     */
    fun updateBackground() {
        (root.background as SpriteDrawable).sprite.setColor(
            if (main.prefs.isDarkMode()) Color.CLEAR else main.getBackgroundColor()
        )
        if (main.prefs.isDarkMode()) main.background.applyTheme()
    }

    override fun show() {
        // A new stage with a 480-wide world is created on every show; widgets held by subclasses
        // are re-added to it in their resize.
        stage = Stage(GameViewport(480f,Layout.worldHeight()),main.assets.batch)
        stage.clear()
        root = Table().apply {
            setFillParent(true)
            val sprite = Sprite(main.assets.whitePixel).apply {
                setColor(if (main.prefs.isDarkMode()) Color.CLEAR else main.getBackgroundColor())
            }
            background = SpriteDrawable(sprite)
            defaults().pad(padding)
        }
        stage.addActor(root)

        topPanel = Table()
        if (showBackButton) {
            // headerLabel and backButton are set only when showBackButton is true; reading them
            // otherwise throws.
            headerLabel = Label("",main.assets.skin)
            topPanel.add(headerLabel)
                .width(330f)
            backButton = topPanel.right().add(TextButton("BACK",main.assets.skin).apply {
                addListener(object : ClickListener() {
                    override fun clicked(event: InputEvent?, x: Float, y: Float) {
                        onBackPressed()
                        super.clicked(event, x, y)
                    }
                })
            }).width(120f)
                .height(60f)
                .actor
        }


        stage.addListener(object: InputListener(){
            override fun keyDown(event: InputEvent?, keycode: Int): Boolean {
                if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE){
                    onBackPressed()
                }
                // Returns the default InputListener result, so the key is not marked handled.
                return super.keyDown(event, keycode)
            }
        })
        // The stage becomes the input target, so its listeners and buttons receive events.
        Gdx.input.inputProcessor = stage
    }

    abstract fun onBackPressed()
}
