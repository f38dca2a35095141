/*
 * Builds the top bar of the game screen: a sound toggle on the left, a centred title label and a
 * menu icon on the right, over the white pixel tinted with the header colour. The two nested
 * listeners turn clicks into a preference change or the menu dialog.
 */
package app.game.ui

import app.core2.SoundEffect
import app.game.screen.DotsAndBoxesScreen
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

class GameHeader(main: MainGame, gameScreen: DotsAndBoxesScreen) : Table() {
    private val buttonSize = 30f
    private val icons: MutableList<Image> = ArrayList()
    private val title: Label
    private val soundButton: ImageButton

    init {
        title = Label("", main.assets.skin, "default-small")
        title.setAlignment(Align.center)
        title.setColor(Color.WHITE)

        for (i in 0..2) {
            icons.add(Image(main.assets.whitePixel))
        }

        icons[0].isVisible = false

        defaults().pad(2f)

        val sprite = Sprite(main.assets.whitePixel)
        sprite.setColor(gameScreen.getGameAssets().getHeaderColor())
        setBackground(SpriteDrawable(sprite))

        // The drawables are up, down and checked, and the checked state shows the sound-off icon.
        soundButton = ImageButton(
            TextureRegionDrawable(gameScreen.getGameAssets().getSoundOnTexture()),
            TextureRegionDrawable(gameScreen.getGameAssets().getSoundOnTexture()),
            TextureRegionDrawable(gameScreen.getGameAssets().getSoundOffTexture())
        )


        // Checked means muted, so the icon starts in line with the stored preference. A Button
        // flips its checked state on each click, and the listener flips the preference along with
        // it.
        soundButton.isChecked = !main.prefs.soundEnabled
        soundButton.addListener(SoundToggleListener(main))

        // Using expand on both side cells pushes the buttons to the edges around the fixed
        // 300-wide title.
        add(soundButton).width(buttonSize).height(buttonSize).expand().align(Align.left).padLeft(5f)
        add(title).width(300f).align(Align.center)

        val menuButton = Image(gameScreen.getGameAssets().getMenuTexture())
        menuButton.addListener(ShowMenuListener(gameScreen, menuButton, main))

        add(menuButton).width(buttonSize).height(buttonSize).expand().align(Align.right).padRight(5f)
    }

    fun getSoundButton(): ImageButton {
        return soundButton
    }

    fun getTitle(): Label {
        return title
    }

    class SoundToggleListener(private val main: MainGame) : ClickListener() {

        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            main.prefs.toggleSound()
            main.playSound(SoundEffect.CLICK, true)
            super.clicked(event, x, y)
        }
    }

    class ShowMenuListener(private val gameScreen: DotsAndBoxesScreen, private val image: Image, private val main: MainGame) : ClickListener() {

        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // The dialog opens on whatever stage holds the menu icon.
            gameScreen.getMenuDialog().show(image.stage)
            main.playSound(SoundEffect.CLICK)
            super.clicked(event, x, y)
        }
    }
}
