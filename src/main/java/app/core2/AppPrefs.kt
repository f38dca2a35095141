/*
 * Persists the theme setting and collects extra preference stores.
 */
package app.core2

import app.core.PrefsStore
import framework.Config

class AppPrefs : Config() {

    private val subPreferences = mutableListOf<PrefsStore>()

    var theme = 0
        set(value) {
            preferences.putInteger(PrefKey.AMBIENCE.key(), value)
            preferences.flush()
            field = value
        }

    /**
     * The stored value passes through the setter, so construction writes it back and flushes once.
     */
    init {
        theme = preferences.getInteger(PrefKey.AMBIENCE.key(), 0)
    }

    fun addSubPreferences(subPrefs: PrefsStore) {
        subPreferences.add(subPrefs)
    }
}
