package app.model

/**
 * A game's own int preference: key is stored as "<folder>.<key>", index is its position in the
 * list given to PrefsStore, default the value written when the key is absent.
 */
interface PrefKey {
    val key: String
    val index: Int
    val default: Int
}
