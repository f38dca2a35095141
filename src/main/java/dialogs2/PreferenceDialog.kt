/*
 * Builds a game's setup dialog: select boxes for user count, bot count, board type and speed, a
 * row of four start-color buttons, and BACK and PLAY buttons. Each control reads its starting
 * choice from the GameObject's stored prefs and writes every change back with setPref, so the
 * prefs hold the state that PLAY starts the game with. Changing the user count refills the
 * bot-count box from getBotCountOptions and stores the new bot selection, which keeps the two
 * counts consistent. The boxOpen flag is shared between createSelectBox's click listener, which
 * sets it, and the listeners of the two count boxes.
 */
package dialogs2

import app.ui.ColorButton
import board.BoardType
import app.core.GameObject
import app.core2.SoundEffect
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import config.Pref
import config.Settings
import app.ludo.Speed
import ui.dialog.BaseDialog
import app.common.Callback

class PreferenceDialog(
    gameObject: GameObject
) : BaseDialog(
    gameObject.main, gameObject.game.name + " PREFERENCE"
) {
    /**
     * Set by the click listener that createSelectBox adds to every box. The bot-count change
     * listener plays its click only while this flag is true.
     */
    private var boxOpen = false
    val gameObject: GameObject
    /**
     * Receives the drop-down scroll pane of each box made by createSelectBox, in creation order.
     */
    private val scrollPanes: MutableList<Any>
    /**
     * Each of these tables lays out one row of the content table, with a label in the first cell
     * and its control in the next.
     */
    private val userCountTable = Table()
    private val botCountTable = Table()
    private val boardTable = Table()
    private val speedTable = Table()
    private val colorTable = Table()

    /**
     * These are one-pixel-border nine-patches built from the white pixel texture. They are tinted
     * CLEAR for the up state and WHITE for the checked state, so only the selected color button
     * shows a white background.
     */
    private lateinit var upColorDrawable: NinePatch
    private lateinit var checkedColorDrawable: NinePatch

    init {
        this.gameObject = gameObject
        scrollPanes = ArrayList()
        // Registers this instance on the GameObject so other code can reach the dialog.
        gameObject.setupDialog = this
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20f)
        // The bot-count box is built before the user-count box because the user-count listener
        // refills it.
        val botCountBox = createSelectBox(
            com.badlogic.gdx.utils.Array(getBotCountOptions().toTypedArray()),
            gameObject.getPref(Pref.BOT_COUNT)
        )
        botCountBox.addListener(object : ChangeListener() {
            override fun changed(
                event: ChangeEvent?,
                actor: Actor?
            ) {
                if (boxOpen) main.playSound(SoundEffect.CLICK)
                gameObject.setPref(Pref.BOT_COUNT, botCountBox.selected)
                botCountBox.name = ""
            }
        })
        // User count choices are 0 to 4: ints becomes [0, 1, 2, 3, 4]; 0 lets the bots play alone.
        val ints = IntArray(5)
        for (i in 0 until 5) ints[i] = i
        val integers =
            ints.toTypedArray()
        val playerCountBox = createSelectBox(
            com.badlogic.gdx.utils.Array(integers),
            gameObject.getPref(Pref.PLAYER_COUNT)
        )
        playerCountBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(Pref.PLAYER_COUNT, playerCountBox.selected)
                // Cleared before botCountBox.setItems, so a change event raised by the refill stays silent
                // and only one click plays.
                boxOpen=  false
                botCountBox.setItems(
                    com.badlogic.gdx.utils.Array(getBotCountOptions().toTypedArray())
                )
                // setItems can change the current selection. Storing the selection again keeps
                // BOT_COUNT within the new options; for example, with user count 3 it must be 0 or
                // 1.
                gameObject.setPref(Pref.BOT_COUNT, botCountBox.selected)
                playerCountBox.name = ""
            }
        })
        userCountTable.add(Label("USER COUNT :", main.assets.skin)).width(270f)
        userCountTable.add(playerCountBox).width(110f)
        contentTable.add(userCountTable).width(480 - pad).row()
        botCountTable.add(Label("BOT COUNT :", main.assets.skin)).width(270f)
        botCountTable.add(botCountBox).width(110f)
        contentTable.add(botCountTable).width(480 - pad).row()
        // The stored BORD_TYPE is an index into BoardType.values(), and the listener writes back
        // the selected index. The stored value must therefore lie within the enum's range.
        val boardBox = createSelectBox(
            com.badlogic.gdx.utils.Array(BoardType.values()),
            BoardType.values()[gameObject.getPref(Pref.BORD_TYPE)]
        )
        boardBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(Pref.BORD_TYPE, boardBox.getSelectedIndex())
            }
        })
        boardTable.add(Label("BOARD :", main.assets.skin)).width(270f)
        boardTable.add(boardBox).width(110f)
        contentTable.add(boardTable).width(480 - pad).row()
        // SPEED_INDEX is stored as an index into Speed.values(). Settings receives that constant's
        // value, not the index.
        val speedBox = createSelectBox(
            com.badlogic.gdx.utils.Array(Speed.values()),
            Speed.values()[gameObject.getPref(Pref.SPEED_INDEX)]
        )
        speedBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(Pref.SPEED_INDEX, speedBox.getSelectedIndex())
                Settings.setSpeed(Speed.values()[gameObject.getPref(Pref.SPEED_INDEX)].value)
            }
        })
        // Settings is set once at construction, so it matches the stored speed even if the box is
        // never changed.
        Settings.setSpeed(Speed.values()[gameObject.getPref(Pref.SPEED_INDEX)].value)
        // This row uses 230 plus 150, which totals 380, the same width as the 270 plus 110 split
        // of the other rows.
        speedTable.add(Label("SPEED :", main.assets.skin)).width(230f)
        speedTable.add(speedBox).width(150f)
        contentTable.add(speedTable).width(480 - pad).row()
        colorTable.add(
            Label(
                "SELECT START COLOR", main.assets.skin, "default-small"
            )
        ).colspan(4).row()
        // ButtonGroup allows at most one checked button by default, so checking one color unchecks
        // the previous one.
        val group = ButtonGroup<Button>()

        upColorDrawable = NinePatch(
            TextureRegion(main.assets.whitePixel), 1, 1, 1, 1)
        upColorDrawable.setColor(Color.CLEAR)
        checkedColorDrawable = NinePatch(
            TextureRegion(main.assets.whitePixel), 1, 1, 1, 1)
        checkedColorDrawable.setColor(Color.WHITE)
        val style = Button.ButtonStyle(
            NinePatchDrawable(upColorDrawable),
            null, NinePatchDrawable(checkedColorDrawable))

        // Builds four buttons from the first four "token" regions. The loop index i is the value
        // stored in START_COLOR and passed to selectColor.
        for (i in 0..3) {
            val colorButton = ColorButton(gameObject.findRegions("token")[i], style)
            colorButton.setChecked(gameObject.getPref(Pref.START_COLOR)== i)
            group.add(colorButton)
            colorButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    gameObject.setPref(Pref.START_COLOR, i)
                    selectColor(i)
                    super.clicked(event, x, y)
                }
            })
            colorTable.add(colorButton)
        }
        // Applies the stored color to Settings at construction, before any button is clicked.
        selectColor(gameObject.getPref(Pref.START_COLOR))
        contentTable.add(colorTable).width(480 - pad).row()
        val back = TextButton("BACK", main.assets.skin)
        back.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                hide()
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(back).width(150f).height(buttonHeight)
        val play = TextButton("PLAY", main.assets.skin)
        play.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                // The dialog is not hidden here; prepareScreenChange runs before the switch to the
                // game screen.
                main.prepareScreenChange()
                main.screen = gameObject.gameScreen
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(play).width(150f).height(buttonHeight)
        pack()
        color.a = 0f
        padBottom(25f)
    }

    /**
     * Preselects selected, records the box's scroll pane, and adds a click sound that also sets boxOpen.
     */
    private fun <T> createSelectBox(
        items: com.badlogic.gdx.utils.Array<T>,
        selected: T
    ): SelectBox<T> {
        // With identity set to true, indexOf compares by reference, so selected must be the very
        // object held in items, as enum constants are.
        val index = items.indexOf(selected, true)
        val box = SelectBox<T>(main.assets.skin)
        box.setItems(items)
        box.setSelectedIndex(index)
        // Only the boxes built here are recorded, one scroll pane per box.
        scrollPanes.add(box.scrollPane)
        box.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // This listener is added to every box, so opening any of them enables the
                // bot-count click sound.
                if (!boxOpen) boxOpen = true
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })
        return box
    }

    fun selectColor(i: Int) {
        // Looks i up in the list [0, 1, 2, 3], so Settings receives i unchanged for 0 to 3, and
        // any other i throws an index error.
        Settings.setColor(
            listOf(
                0, 1, 2, 3
            )[i])
    }

    // Bot counts offered for the currently chosen user count
    fun getBotCountOptions(): IntArray {
        // Every option keeps users plus bots between 2 and 4. For example, user count 1 gives bot
        // counts 1 to 3, for totals of 2 to 4. User count 4 and any unexpected value offer only 0
        // bots.
        return when (gameObject.getPref(Pref.PLAYER_COUNT)) {
            0 -> intArrayOf(2, 3, 4)
            1 -> intArrayOf(1, 2, 3)
            2 -> intArrayOf(0, 1, 2)
            3 -> intArrayOf(0, 1)
            4 -> intArrayOf(0)
            else -> intArrayOf(0)
        }
    }

    /**
     * Plays a click and runs the Callback registered with the pressed button. Every object passed
     * to setObject for this dialog must be a Callback.
     */
    override fun result(`object`: Any?) {
        main.playSound(SoundEffect.CLICK)
        (`object` as Callback).call()
    }
}
