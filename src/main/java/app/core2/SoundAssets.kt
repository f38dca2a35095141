/*
 * Loads the game's sound effects and those of attached sound players in two phases: loadSounds
 * queues one Sound per SoundEffect, and onLoaded, after the asset manager finishes, collects the
 * loaded sounds and lets each player take its own.
 */
package app.core2

import app.core.SoundPlayer
import com.badlogic.gdx.Gdx
import audio.AudioHandler
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound

class SoundAssets(val prefs: AppPrefs, val assetManager: AssetManager) : AudioHandler(assetManager) {

    private val subSoundManagers = mutableListOf<SoundPlayer>()

    override fun onLoaded() {
        super.onLoaded()
        for(descriptor in soundDescriptors) {
            sounds.add(assetManager.get(descriptor))
        }
        for(manager in subSoundManagers) {
            manager.loadSounds()
        }
    }

    fun addSubSoundManager(subSoundManager: SoundPlayer) {
        subSoundManagers.add(subSoundManager)
    }

    fun loadSounds() {
        // Queue every sound effect for loading
        SoundEffect.values().forEach { effect ->
            Gdx.files.internal("sounds/${effect.fileName()}${soundExtension()}").let { path ->
                val descriptor = AssetDescriptor(path, Sound::class.java)
                assetManager.load(descriptor)
                // Recording the descriptor lets onLoaded fetch each sound in the same order the
                // effects were queued.
                soundDescriptors.add(descriptor)
            }
        }

        for(manager in subSoundManagers) {
            manager.enqueueSounds()
        }
    }
}
