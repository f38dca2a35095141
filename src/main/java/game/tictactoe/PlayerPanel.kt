/*
 * Builds a 480 by 70 scene2d panel for one player, showing a flag, name label, points and wins,
 * mirrored left or right by the player's mark. The constructor lays out every child once, reading
 * the single-player setting and the saved colour preference at that moment. Afterwards callers use
 * setHighlighted to show or hide the coloured background, and addPoints and addWin to update the
 * counters. One colour index, colorOffset plus the mark ordinal, feeds the avatar tint, the
 * highlight and getPlayerColor.
 */
package game.tictactoe

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions.forever
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import settings.ColourKey
import settings.GameSettings
import model.Mark
import screen.GameScreen

/**
 * Displays player panel on the game screen
 * Shows Player information like number of points number of win etc.
 */
class PlayerPanel(private val gameScreen:GameScreen, val type:Mark,val isBot:Boolean):Group()
{
    /**
     * Number of points so far
     */
    private var points = 0

    /**
     * Number of games won so far
     */
    private var wins = 0

    /**
     * Player avatar image
     */
    private val avatar =  Image(gameScreen.assetSet.avatar)

    /**
     * reference to player flag
     */
    private val flag = Image(gameScreen.assetSet.flags[type.ordinal])

    /**
     * Displays the player name
     */
    val nameLabel = Label("",gameScreen.gameObject.assets.skin)

    /**
     * Displays total number of points earned
     */
    private val pointsLabel = Label("Points : $points",gameScreen.gameObject.assets.skin,"default-small")

    /**
     * Displays number of games won
     */
    private val winsLabel = Label("Win : $wins",gameScreen.gameObject.assets.skin,"default-small")

    /**
     * Panel height; the flag, name and avatar sizes below derive from it, so 70 - 20 gives a
     * 50-unit square flag centred 10 units from the bottom.
     */
    private val rowHeight = 70f
    /**
     * Read from GameSettings on each access, but the layout uses the value seen during
     * construction only.
     */
    private val isSinglePlayer:Boolean
        get() = GameSettings.isSinglePlayer

    /**
     * Offset of the player colour in the colour list
     */
    private val colorOffset = gameScreen.gameObject.getPref(ColourKey.PLAYER_COLOUR)

    /**
     * Background image object
     */
    private val background = Image(gameScreen.assetSet.panelBackground).apply{
        setWidth(480f)
        setHeight(rowHeight)
    }
    private val tint:Color

    init {

        // The group size must be set before the positions below, which are computed from width.
        width = 480f
        height = rowHeight

        addActor(background)

        // Single-player shows BOT or YOU; otherwise the label numbers the player by mark ordinal,
        // so a human with ordinal 0 reads USER 1 and a bot with ordinal 1 reads BOT 2.
        if( isSinglePlayer)
        {
            nameLabel.setText(
                if  (isBot) {
                    "BOT"
                } else  { "YOU" }
            )
        }
        else
        {
            nameLabel.setText(
                if  (!isBot) {
                    "USER ${type.ordinal+1}"
                } else  { "BOT ${type.ordinal+1}" }
            )
        }

        nameLabel.setHeight((rowHeight - 20))
        nameLabel.setWidth(150f)

        pointsLabel.setHeight((rowHeight - 40))
        winsLabel.setHeight((rowHeight - 40))

        avatar.apply {
            setHeight(rowHeight - 20)
            setWidth(rowHeight - 15)
        }

        // panelEnd is 330 in single-player and 290 otherwise; panelStart pads the avatar away from
        // the panel edge.
        val panelEnd = if(isSinglePlayer)  width - 150 else width - 190
        val panelStart = if(isSinglePlayer) 10f else  15f

        flag.setSize((rowHeight - 20), (rowHeight - 20))

        // FIRST uses the left-to-right layout and every other mark mirrors it. In single-player
        // the flag sits at 480 - 50 - 330 = 100, and the right-aligned 150-wide name spans -50 to
        // 100, ending at the flag.
        if (type == Mark.FIRST) {
            flag.setPosition(
                width - flag.width - panelEnd,
                (rowHeight - flag.height) / 2
            )
            nameLabel.setAlignment(Align.right)
            nameLabel.setPosition(
                flag.x - 150,
                (rowHeight - nameLabel.height) / 2
            )
            avatar.setPosition(
                panelStart,
                (rowHeight - avatar.height) / 2
            )
            pointsLabel.setPosition(330f, (rowHeight / 2))
            winsLabel.setPosition(330f, 5f)
        } else {
            // Mirrored side: the flag starts at panelEnd (330 in single-player) and the
            // left-aligned name begins at its right edge, 380.
            flag.setPosition(panelEnd, (rowHeight - flag.height) / 2)
            nameLabel.setAlignment(Align.left)
            nameLabel.setPosition(
                flag.x + flag.width,
                (rowHeight - nameLabel.height) / 2
            )
            avatar.setPosition(
                width - avatar.width - panelStart,
                (rowHeight - avatar.height) / 2
            )
            // Rotating about the centre flips the avatar in place instead of swinging it around
            // its corner.
            avatar.setOrigin(Align.center)
            avatar.rotation = 180f
            pointsLabel.setPosition(0f, (rowHeight / 2))
            winsLabel.setPosition(0f, 5f)
        }

        // Endless half-second wobble, 10 units right then back, so the avatar never drifts.
        avatar.addAction(
            forever(
                sequence(
                    moveBy(10f, 0f, 0.25f),
                    moveBy(-10f, 0f, 0.25f)
                )
            )
        )

        // Added after the background, so these children draw on top of it.
        addActor(flag)
        addActor(nameLabel)
        addActor(avatar)
        addActor(winsLabel)
        addActor(pointsLabel)

        // The index is type.ordinal + colorOffset and must stay inside colours. Offset 2 with
        // ordinal 1 gives 3.
        tint = gameScreen.assetSet.colours[type.ordinal + colorOffset]

        // The avatar stays in the group with its tint and animation but is not drawn.
        avatar.isVisible = false

        tintBackground(gameScreen.assetSet.colours[colorOffset+type.ordinal])
    }

    /**
     * Tints the avatar with the player colour and makes the background fully transparent, so the
     * panel starts unhighlighted.
     */
    private fun tintBackground(tint: Color?) {
        avatar.color = tint
        background.color.a = 0f
    }

    /**
     * True swaps the background to the player colour; false only zeroes the current colour's
     * alpha, leaving its RGB in place.
     */
    fun setHighlighted(state: Boolean) {
        if (state) {
            background.color = gameScreen.assetSet.colours[colorOffset + type.ordinal]
        } else {
            background.color.a = 0f
        }
    }

    /**
     * Adds to the running total and redraws the label; no range check is applied.
     */
    fun addPoints(pointsToAdd: Int) {
        points += pointsToAdd
        pointsLabel.setText("Points : $points")
    }

    fun addWin() {
        wins++
        winsLabel.setText("Win : $wins")
    }

    /**
     * Returns the colour picked once during construction.
     */
    fun getPlayerColor(): Color = tint
}
