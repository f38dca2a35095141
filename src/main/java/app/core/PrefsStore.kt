/*
 * Mirrors this game's integer counters in a list backed by platform preferences; the constructor
 * loads each key or seeds it with its default, and each change updates the list and flushes at
 * once.
 */
package app.core

import app.core2.AppPrefs
import app.model.PrefKey
import com.badlogic.gdx.Preferences

class PrefsStore(
    private val prefs: AppPrefs,
    prefList: List<PrefKey>,
    private val game: Game,
) {
    private val counts = ArrayList<Int>()
    private val preferences: Preferences = prefs.preferences

    private fun prefKey(myPref: PrefKey) = "${game.folder()}.${myPref.key}"

    /**
     * The index must equal the key's position in the prefList passed to the constructor, because
     * counts is filled in that order.
     */
    fun getValue(myPref: PrefKey) = counts[myPref.index]

    fun increment(myPref: PrefKey) {
        counts[myPref.index]++
        preferences.putInteger(prefKey(myPref), counts[myPref.index])
        preferences.flush()
    }

    fun setValue(myPref: PrefKey, value: Int) {
        counts[myPref.index] = value
        preferences.putInteger(prefKey(myPref), value)
        preferences.flush()
    }

    init {
        prefs.addSubPreferences(this)
        prefList.forEach { pref ->
            val key = prefKey(pref)
            val value = preferences.getInteger(key, pref.default)
            // A key that is missing is written with its default, so later reads find it stored.
            if (!preferences.contains(key)) {
                preferences.putInteger(key, value)
                preferences.flush()
            }
            counts.add(value)
        }
    }
}
