package app.model

/**
 * A game's own sound: index is its position in the list given to SoundPlayer, fileName() the file
 * name under `<folder>/sounds/` without its extension.
 */
interface SoundEffect {
    val index: Int
    fun fileName(): String
}
