package audio

import app.core2.SoundEffect
import app.core2.SoundEffect.CLICK
import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.assets.AssetDescriptor
import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.audio.Sound

/**
 * Holds the app-wide sounds: the descriptors queued on the asset manager and, once loaded, the
 * sounds in the same order.
 */
open class AudioHandler(private val manager: AssetManager) {
    val soundDescriptors: MutableList<AssetDescriptor<Sound>> = ArrayList()
    val sounds: MutableList<Sound> = ArrayList()
    private var effects: List<SoundEffect> = listOf(CLICK)

    fun soundExtension(): String =
        if (Gdx.app.type == Application.ApplicationType.iOS) ".m4a" else ".ogg"

    fun registerEffects(effects: Array<SoundEffect>) {
        this.effects = effects.toList()
    }

    open fun onLoaded() {}

    fun play(fx: SoundEffect) {
        sounds[effects.indexOf(fx)].play()
    }
}
