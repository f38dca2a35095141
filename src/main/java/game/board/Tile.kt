/*
 * Models one grid cell that holds up to maxCount spinning tokens of a single owner. Adding a token
 * to a full tile makes it explode: its tokens go, and after 0.25 s each neighbour gets one token
 * of the same owner, which may fill and explode that neighbour too. A step of the chain in which
 * no neighbour exploded and no tile is still exploding calls Board's checkResult. Once a move has
 * set off more than 50 explosions, each step also calls checkGameOver. Capacity is 3 inside the
 * grid, 2 on an edge and 1 in a corner.
 */
package game.board

import app.core.GameObject
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import data.AssetStore
import data.CrxFactory
import data.SoundEffect
import game.difficulty.Difficulty
import com.badlogic.gdx.utils.Array as GdxArray

class Tile(assetObject : AssetStore, private val gameObject : GameObject, private val row: Int, private val column: Int, private val checkResult : () -> Unit, private val checkGameOver : () -> Unit) : Image(assetObject.tileTexture) {
    private val frames : Array<Array<TextureRegion>> = assetObject.tokenFrames
    private val colors : List<Color> = assetObject.playerColors
    private val sprites : GdxArray<TextureRegion> = assetObject.explosionFrames
    private val centerX get() = x + width / 2
    private val centerY get() = y + height / 2

    /**
     * Token images are added to the parent group, not the tile, so this list is how the tile finds
     * them to remove.
     */
    val actors : MutableList<TokenImage> = ArrayList()
    private var owner : Int = -1
    private fun explode() {
        gameObject.playSound(SoundEffect.POP)
        exploding = true
        explosionCount++
        actors.forEach(TokenImage::remove)
        actors.clear()
        // The owner is saved before it is reset, so the neighbours receive this owner's tokens and
        // the burst takes this owner's colour.
        val last = owner
        owner = -1 // -1 means no player
        count = 0
        val sprite = AnimationActor(sprites).apply {
            color = colors[last]
            setSize(sprites[0].regionWidth.toFloat(), sprites[0].regionHeight.toFloat())
            setOrigin(Align.center)
            setPosition(centerX, centerY, Align.center)
            setScale(if(CrxFactory.currentDifficulty() == Difficulty.EPIC) 0.45f else 0.75f)
        }
        parent.addActor(sprite)

        addAction(
            Actions.delay(
                0.25f, Actions.run {
                    // Propagate after a delay
                    exploding = false
                    // A set is enough here, because the only question is whether any neighbour
                    // exploded.
                    val checks = LinkedHashSet<Boolean>()
                    if (column - 1 >= 0) {
                        checks.add(board[row][column - 1].addToken(last))
                    }
                    if (column + 1 < CrxFactory.currentDifficulty().columns) {
                        checks.add(board[row][column + 1].addToken(last))
                    }
                    if (row - 1 >= 0) {
                        checks.add(board[row - 1][column].addToken(last))
                    }
                    if (row + 1 < CrxFactory.currentDifficulty().rows) {
                        checks.add(board[row + 1][column].addToken(last))
                    }
                    // Neighbours that exploded run their own delayed step later, so the check is
                    // left to the last step of the chain.
                    if (!checks.contains(true) && !board.flatten().any(Tile::exploding)) {
                        checkResult()
                    }
                    if(explosionCount > 50) {
                        checkGameOver()
                    }
                }
            )
        )
    }

    var count = 0
    private var maxCount = 3
    /**
     * By default the tile keeps its owner. On an interior tile holding 3 tokens, adding one
     * explodes it and resets it to 0 instead of raising it to 4.
     */
    fun addToken(player : Int = owner) : Boolean { // returns true if exploded
        // max sprite count reached: explode
        if (count == maxCount) {
            owner = player
            explode()
            return true
        }
        // is it already ticking?
        if (count > 0) {
            // clear current tokens
            actors.forEach(TokenImage::remove)
            actors.clear()
        }
        // add the sprite according to the count
        owner = player
        // The image is chosen by the count before it is raised, so an empty tile shows
        // frames[0][0] and a tile holding one token switches to frames[0][1].
        val sprite = TokenImage(frames[0][count]).apply {
            color = colors[player]
            setSize(this@Tile.width, this@Tile.height)
            setOrigin(Align.center)
            touchable = Touchable.disabled
            setPosition(centerX, centerY, Align.center)
            addAction(Actions.forever(Actions.rotateBy(360f, 3f)))
        }
        parent.addActor(sprite)
        actors.add(sprite)
        count++
        return false
    }

    /**
     * A corner such as row 0, column 0 loses one for the row and one for the column, so it holds 3
     * - 2 = 1 token.
     */
    init {
        // edge tiles hold one token less, corner tiles two less
        if (row == 0 || row == CrxFactory.currentDifficulty().rows - 1) {
            maxCount--
        }
        if (column == 0 || column == CrxFactory.currentDifficulty().columns - 1) {
            maxCount--
        }
    }

    /**
     * True from an explosion until its delayed step runs; other tiles scan this flag to tell
     * whether the chain is still running.
     */
    private var exploding : Boolean = false
    val player get() = owner
}
