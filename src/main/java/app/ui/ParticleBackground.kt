/*
 * Group that keeps eight particles cycling: each scales up, drifts, shrinks away, then returns to
 * a pool while a replacement is spawned. Spawn positions are drawn inside width and height with a
 * 100-unit margin, and setSize keeps those fields in step with the group size.
 */
package app.ui

import app.screens.Layout
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.utils.Pool
import com.calrator.gamebox.MainGame
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils

class ParticleBackground(
    val main: MainGame,
    private var width: Float = 480f,
    private var height: Float = Layout.worldHeight()
): Group() {

    /**
     * Particles are created on demand from one of two atlas regions picked at random; the !!
     * throws if the region is absent.
     */
    private val particlePool = object: Pool<Particle>(8) {
        override fun newObject(): Particle {
            val particleRegion = if (MathUtils.randomBoolean()) {
                main.assets.textureAtlas.findRegion("bgParticle1")
            } else {
                main.assets.textureAtlas.findRegion("bgParticle2")
            }
            return Particle(particleRegion!!)
        }
    }


    init {
        // Delays of 0 to 7 seconds stagger the first eight particles; each replacement reuses its
        // predecessor's delay, so the stagger repeats.
        for (i in 0 until 8) {
            spawnParticle(i.toFloat())
        }
    }

    private fun recycleParticle(particle: Particle, delay: Float) {
        particlePool.free(particle)
        spawnParticle(delay)
    }

    private fun spawnParticle(delay: Float) {
        val startRot = MathUtils.random(360f)
        // These locals shadow the group's x and y: the move offset is the group position plus a
        // point on a radius-100 circle, e.g. group at origin and angle 90 gives a move of (0,
        // 100).
        val x =  x + (100f * MathUtils.cosDeg(startRot))
        val y =  y + (100f * MathUtils.sinDeg(startRot))
        val particle = particlePool.obtain()
        particle.setPosition(MathUtils.random(100f, width - 100f), MathUtils.random(100f, height - 100f))
        particle.setRotation(MathUtils.random(360f))
        // After the delay the scaling takes 3 s up, 1.5 s held and 3 s down, 7.5 s in all,
        // matching the move duration.
        particle.addAction(
            Actions.sequence(
                Actions.delay(delay),
                Actions.parallel(
                    //scale up and down
                    Actions.sequence(
                        Actions.scaleTo(0.4f, 0.4f, 3f, Interpolation.pow2Out),
                        Actions.delay(1.5f),
                        Actions.scaleTo(0.0f, 0.0f, 3f, Interpolation.pow2In)
                    ),
                    //move in a random direction
                    Actions.sequence(
                        Actions.moveBy(x, y, 7.5f)
                    )
                ),
                //return the particle to the pool and spawn a new one
                Actions.run {recycleParticle(particle, delay)},
                Actions.removeActor()
            )
        )
        addActor(particle)
    }

    override fun setSize(width: Float, height: Float) {
        super.setSize(width, height)
        this.width = width
        this.height = height
    }
}
