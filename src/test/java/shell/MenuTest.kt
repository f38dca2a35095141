/*
 * Drives the menu, settings and about screens through GameHarness. The tests check the texts
 * shown, which screen becomes current, what reaches RecordingServices and which preferences
 * survive a restart. Each menu link is a Table holding a Label with the link's title. link finds
 * that label and returns its parent, so a tap lands on the whole link, icon included.
 */
package shell

import app.core.Game
import app.screens.AboutScreen
import app.screens.GamesScreen
import app.screens.SettingScreen
import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import harness.GameHarness
import harness.GameHarness.button
import harness.GameHarness.click
import harness.GameHarness.stage
import harness.GameHarness.step
import harness.GameHarness.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import ui.dialog.ExitDialog

class MenuTest {

    /**
     * This throws if no label has the title; the cast assumes the label's parent is a Table.
     */
    private fun link(main: com.calrator.gamebox.MainGame, title: String): Table =
        GameHarness.all(stage(main)).filterIsInstance<Label>().first { it.text.toString() == title }.parent as Table

    @Test
    fun menuShowsTitleGamesAndLinks() {
        val (main, _) = GameHarness.start()
        step(main)
        assertTrue(main.screen is GamesScreen)
        val texts = texts(stage(main))
        assertTrue(texts.contains("LUDO AND MORE"))
        // The title is passed as the assertion message, so a failure names the missing game.
        Game.values().forEach { assertTrue(it.title(), texts.contains(it.title())) }
        assertTrue(texts.containsAll(listOf("settings", "share", "more apps")))
    }

    @Test
    fun tappingAnIconOpensThatGamesSetupDialog() {
        val (main, _) = GameHarness.start()
        step(main)
        Game.values().forEachIndexed { i, game ->
            val icon = link(main, game.title()).children.first { it is Image }
            click(icon)
            step(main, 0.5f)
            assertTrue(game.name, main.gameObjects[i].setupDialog.hasParent())
            // The dialog is hidden and removed, so the next icon's dialog is the only one open.
            main.gameObjects[i].setupDialog.hide(null)
            main.gameObjects[i].setupDialog.remove()
        }
    }

    @Test
    fun shareAndMoreAppsGoToThePlatform() {
        val (main, services) = GameHarness.start()
        step(main)
        // Taps without a step in between show that each tap reaches the platform exactly once.
        click(link(main, "share"))
        click(link(main, "more apps"))
        assertEquals(1, services.shares)
        assertEquals(1, services.moreApps)
    }

    @Test
    fun settingsAreAppliedAndKeptAfterARestart() {
        val (main, _) = GameHarness.start()
        step(main)
        click(link(main, "settings"))
        step(main)
        assertTrue(main.screen is SettingScreen)
        val boxes = GameHarness.all(stage(main)).filterIsInstance<CheckBox>()
        click(boxes.first { it.text.contains("SOUND") })
        click(boxes.first { it.text.contains("DARK MODE") })
        // THEME 3 is stored as index 2, because theme indices are zero-based.
        click(button(stage(main), "THEME 3"))
        assertFalse(main.prefs.soundEnabled)
        assertTrue(main.prefs.isDarkMode())
        assertEquals(2, main.prefs.themeIndex())

        // A second game started without clearing preferences must restore all three settings and
        // use palette entry 2 as its background.
        val (again, _) = GameHarness.start(clearPrefs = false)
        assertFalse(again.prefs.soundEnabled)
        assertTrue(again.prefs.isDarkMode())
        assertEquals(2, again.prefs.themeIndex())
        assertEquals(again.assets.palette[2], again.getBackgroundColor())
    }

    @Test
    fun aboutShowsTheAppAndItsLinks() {
        val (main, services) = GameHarness.start()
        // The settings screen is opened directly, without going through the menu.
        main.setScreen(main.settingScreen)
        step(main)
        click(button(stage(main), "ABOUT"))
        step(main)
        assertTrue(main.screen is AboutScreen)
        val texts = texts(stage(main))
        assertTrue(texts.containsAll(listOf("LUDO AND MORE", "BY FEW ARGS", "VERSION 1.0")))
        click(button(stage(main), "VISIT WEBSITE"))
        // Only the most recent event is checked.
        assertEquals("about_screen_website_clicked", services.events.last().first)
        click(button(stage(main), "RATE US"))
        step(main, 0.5f)
        // RATE belongs to the dialog that RATE US opened.
        click(button(stage(main), "RATE"))
        assertEquals(1, services.rates)
        step(main, 0.5f)
        click(button(stage(main), "BACK"))
        // BACK switches the screen at once, before any step.
        assertTrue(main.screen is SettingScreen)
    }

    @Test
    fun backOnTheMenuAsksBeforeExiting() {
        val (main, services) = GameHarness.start()
        step(main)
        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        // single() fails if there is no exit dialog or more than one.
        val exit = GameHarness.all(stage(main)).filterIsInstance<ExitDialog>().single()
        assertTrue(texts(stage(main)).contains("WANT TO EXIT ?"))
        click(button(stage(main), "NO"))
        step(main, 0.5f)
        assertFalse(exit.hasParent())
        assertEquals(0, services.exits)

        GameHarness.key(stage(main), Input.Keys.BACK)
        step(main, 0.5f)
        click(button(stage(main), "YES"))
        // Only YES reaches the platform's exit, and it does so once.
        assertEquals(1, services.exits)
    }
}
