/*
 * Builds one sound descriptor per listed effect from the game folder and a platform-dependent
 * extension, then queues them on the shared asset manager. After loading it collects the loaded
 * sounds, so playEffect can pick a sound by effect index.
 */
package app.core

import app.core2.SoundAssets
import app.model.SoundEffect
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx

class SoundPlayer(
    private val soundManager: SoundAssets,
    private val soundList: List<SoundEffect>,
    private val game: Game,
) {
    private val sounds = ArrayList<Sound>()
    private val soundDescriptors = ArrayList<AssetDescriptor<Sound>>()

    init { soundManager.addSubSoundManager(this) }

    private val soundExtension: String
        get() = when {
            // This check comes before the platform check, so this game uses .mp3 even on iOS.
            game == Game.SHOLO_GUTI -> ".mp3"
            Gdx.app.type == Application.ApplicationType.iOS -> ".m4a"
            else -> ".ogg"
        }

    fun loadSounds() {
        // Sounds are read in enqueue order, so sounds[i] matches soundList[i]. Call only after
        // loading completes; a second call appends duplicates.
        soundDescriptors.forEach { sounds.add(soundManager.assetManager[it]) }
    }

    fun enqueueSounds() {
        val ext = soundExtension
        soundList.forEach { sound ->
            val descriptor = AssetDescriptor(
                Gdx.files.internal("${game.folder()}/sounds/${sound.fileName()}$ext"),
                Sound::class.java,
            )
            soundManager.assetManager.load(descriptor)
            soundDescriptors.add(descriptor)
        }
    }

    fun playEffect(fx: SoundEffect, isLoop: Boolean) {
        // With sound turned off nothing plays, looped or not.
        if (!soundManager.prefs.soundEnabled) return
        // fx.index selects by position in soundList.
        sounds[fx.index].play()
    }
}
