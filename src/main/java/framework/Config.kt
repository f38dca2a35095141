package framework

import app.core2.PrefKey
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences

/**
 * The app-wide settings, kept in the platform's preferences: sound on or off, dark mode and the
 * background theme (stored under the ambience key).
 */
open class Config {
    val preferences: Preferences = Gdx.app.getPreferences("gamebox")

    var soundEnabled: Boolean = preferences.getBoolean(PrefKey.SOUND.key(), true)
        private set

    fun toggleSound() {
        soundEnabled = !soundEnabled
        preferences.putBoolean(PrefKey.SOUND.key(), soundEnabled)
        preferences.flush()
    }

    fun isDarkMode(): Boolean = preferences.getBoolean(PrefKey.DARK_MODE.key(), false)

    fun setDarkMode(dark: Boolean) {
        preferences.putBoolean(PrefKey.DARK_MODE.key(), dark)
        preferences.flush()
    }

    fun themeIndex(): Int = preferences.getInteger(PrefKey.AMBIENCE.key(), 0)
}
