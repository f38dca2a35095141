/*
 * Builds the settings widgets once and wires their click listeners in init; show() then syncs
 * every widget from the preferences through refresh(), and resize() rebuilds the layout table.
 * Each handler writes the preference first, then updates what depends on it (background, theme
 * buttons). The widgets never hold state of their own beyond what refresh() copies in from
 * main.prefs.
 */
package app.screens

import app.core2.SoundEffect
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame

/**
 * Sound on or off, dark mode and the background theme, each applied at once and kept in the
 * preferences; ABOUT opens the about screen. Back returns to the menu.
 */
class SettingScreen(main: MainGame, showBackButton: Boolean) : BaseScreen(main, showBackButton) {
    private val content = Table()
    private val soundBox = CheckBox(" SOUND", main.assets.skin)
    private val darkModeBox = CheckBox(" DARK MODE", main.assets.skin)
    /**
     * One toggle button per palette entry; button i stands for theme index i, so its label reads
     * one higher (index 0 shows "THEME 1").
     */
    private val themeButtons = List(main.assets.palette.size) { i -> TextButton("THEME ${i + 1}", main.assets.skin, "toggle") }
    private val aboutButton = TextButton("ABOUT", main.assets.skin)

    init {
        // toggleSound() flips the stored value instead of reading the box, so box and preference
        // agree only because refresh() copies the preference into the box on each show().
        soundBox.addListener(onClick {
            main.prefs.toggleSound()
            main.playSound(SoundEffect.CLICK)
        })
        // Button registers its own click listener in its constructor, before this one, so
        // isChecked already holds the new state when it is stored.
        darkModeBox.addListener(onClick {
            main.playSound(SoundEffect.CLICK)
            main.prefs.setDarkMode(darkModeBox.isChecked)
            updateBackground()
        })
        // The toggle buttons check themselves on click; refresh() afterwards unchecks all but the
        // chosen one, so only one theme shows as selected.
        themeButtons.forEachIndexed { i, button ->
            button.addListener(onClick {
                main.playSound(SoundEffect.CLICK)
                main.prefs.theme = i
                main.background.applyTheme()
                updateBackground()
                refresh()
            })
        }
        aboutButton.addListener(onClick {
            main.playSound(SoundEffect.CLICK)
            main.setScreen(main.aboutScreen)
        })
    }

    private fun onClick(action: () -> Unit) = object : ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            action()
        }
    }

    /**
     * Setting isChecked fires a ChangeEvent, not a click, so these assignments do not rerun the
     * click handlers above.
     */
    private fun refresh() {
        soundBox.isChecked = main.prefs.soundEnabled
        darkModeBox.isChecked = main.prefs.isDarkMode()
        themeButtons.forEachIndexed { i, button -> button.isChecked = i == main.prefs.themeIndex() }
    }

    override fun show() {
        super.show()
        headerLabel.setText("SETTINGS")
        refresh()
    }

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // The table is emptied before refilling, so repeated resizes do not stack the widgets
        // twice.
        content.clear()
        content.defaults().pad(10f)
        content.add(soundBox).left().row()
        content.add(darkModeBox).left().row()
        content.add(Label("THEME", main.assets.skin).apply { setAlignment(Align.center) }).row()
        themeButtons.forEach { content.add(it).width(330f).height(buttonHeight).row() }
        content.add(aboutButton).width(330f).height(buttonHeight).padTop(30f).row()
        root.add(content).expand().top().padTop(40f)
    }

    override fun onBackPressed() {
        main.playSound(SoundEffect.CLICK)
        main.setScreen(main.homeScreen)
    }
}
