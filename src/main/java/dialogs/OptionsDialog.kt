/*
 * Builds a libGDX pre-game options dialog whose whole layout and wiring happen in the constructor:
 * select boxes for mode, board and theme, two check boxes, a row of color buttons and BACK/PLAY
 * buttons. Mode and board choices are written straight into GameSettings, while theme, the two
 * check boxes and the color are stored as integer preferences through gameObject.setPref. Each
 * check box is also mirrored into GameSettings by re-reading its stored preference, both on change
 * and once at construction. Every interaction plays a click sound; PLAY switches to
 * gameObject.gameScreen while BACK only hides the dialog.
 */
package dialogs

import app.core.GameObject
import app.core2.SoundEffect
import app.model.Board
import app.model.GameMode
import app.model.Theme
import app.options.ColorButton
import app.skin.GameSettings
import app.skin.PieceSkin
import app.skin.PrefKey
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.NinePatch
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array as GdxArray
import app.common.Callback
import ui.dialog.BaseDialog

class OptionsDialog(val gameObject: GameObject, private val pieceSkin: PieceSkin) :
    BaseDialog(gameObject.main, "SELECT OPTION") {

    /**
     * Flips to true the first time any select box built by createSelectBox is clicked.
     */
    private var scrollPaneOpened = false
    /**
     * Collects the drop-down scroll pane of every select box made by createSelectBox.
     */
    private val scrollPanes = ArrayList<ScrollPane>()

    private val modeTable = Table()
    private val colorTable = Table()
    private val themeTable = Table()
    private val boardTable = Table()

    private val mandatoryCaptureBox: CheckBox = CheckBox("MANDATORY\nCAPTURE", main.assets.skin, "small")
    private val showLegalMoveBox: CheckBox = CheckBox("SHOW LEGAL\nMOVE       ", main.assets.skin, "small")
    /**
     * Backgrounds for the color buttons, assigned in init: lightSquare is the unchecked look and
     * darkSquare the checked look.
     */
    private val lightSquare: NinePatch
    private val darkSquare: NinePatch

    init {
        val settings = GameSettings

        // The dialog is handed to setupDialog before any widget is built.
        gameObject.setupDialog = this

        titleLabel.setAlignment(Align.center)
        // An empty cell fixes the content width to 480 minus the dialog pad, so later rows sized
        // the same way line up with it.
        contentTable.add().width(480 - pad).row()
        buttonTable.defaults().pad(20f)

        // Options are the Board entries in declaration order and the preselected item is the
        // current GameSettings.boardSize; the listener maps the selected index back through
        // Board.entries, so list order and enum order must stay the same.
        val boardSelectBox = createSelectBox(GdxArray(Board.entries.toTypedArray()), settings.boardSize)
        boardSelectBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                settings.boardSize = Board.entries[boardSelectBox.getSelectedIndex()]
            }
        })

        // Same pattern as the board box, writing GameSettings.gameMode from GameMode.entries by
        // index.
        val modeSelectBox = createSelectBox(GdxArray(GameMode.entries.toTypedArray()), settings.gameMode)
        modeSelectBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                settings.gameMode = GameMode.entries[modeSelectBox.getSelectedIndex()]
            }
        })

        // Each label and select row sums to 390 wide (140 + 250 here, 220 + 170 and 270 + 120
        // below), inside the 480 - pad content width.
        modeTable.add(Label("MODE :", main.assets.skin)).width(140f)
        modeTable.add(modeSelectBox).width(250f)
        contentTable.add(modeTable).width(480 - pad).row()

        boardTable.add(Label("BOARD :", main.assets.skin)).width(220f)
        boardTable.add(boardSelectBox).width(170f)
        contentTable.add(boardTable).width(480 - pad).row()

        // The stored THEME preference is an index into Theme.entries, so a stored 1 preselects the
        // second Theme, and the listener writes the selected index back; the enum order defines
        // what stored values mean.
        val themeSelectBox = createSelectBox(GdxArray(Theme.entries.toTypedArray()), Theme.entries[gameObject.getPref(PrefKey.THEME)])
        themeSelectBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(PrefKey.THEME, themeSelectBox.getSelectedIndex())
            }
        })
        themeTable.add(Label("THEME :", main.assets.skin)).width(270f)
        themeTable.add(themeSelectBox).width(120f)
        contentTable.add(themeTable).width(480 - pad).row()

        // Check state comes from the stored preference, where 1 means on and any other value off.
        mandatoryCaptureBox.setChecked(gameObject.getPref(PrefKey.IS_MANDATORY_CAPTURE) == 1)
        mandatoryCaptureBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK, true)
                gameObject.setPref(
                    PrefKey.IS_MANDATORY_CAPTURE,
                    if (mandatoryCaptureBox.isChecked) 1 else 0
                )
                // GameSettings takes its value from the just-written preference rather than from
                // isChecked directly, so the two cannot disagree.
                settings.isMandatoryCapture = gameObject.getPref(PrefKey.IS_MANDATORY_CAPTURE) == 1
            }
        })
        // Runs once at construction so GameSettings matches the stored preference even if the box
        // is never clicked.
        settings.isMandatoryCapture = gameObject.getPref(PrefKey.IS_MANDATORY_CAPTURE) == 1


        showLegalMoveBox.setChecked(gameObject.getPref(PrefKey.IS_SHOW_LEGAL_NODE) == 1)
        showLegalMoveBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK, true)
                gameObject.setPref(
                    PrefKey.IS_SHOW_LEGAL_NODE,
                    if (showLegalMoveBox.isChecked) 1 else 0
                )
                settings.isShowLegalMove = gameObject.getPref(PrefKey.IS_SHOW_LEGAL_NODE) == 1
            }
        })
        // As above, isShowLegalMove is synced from the stored preference at construction.
        settings.isShowLegalMove = gameObject.getPref(PrefKey.IS_SHOW_LEGAL_NODE) == 1


        val checkBoxTable = Table()
        // Indents each check box's text by 15 from its box; the two check boxes take 235 each, 470
        // in total.
        mandatoryCaptureBox.labelCell.padLeft(15f)
        showLegalMoveBox.labelCell.padLeft(15f)
        checkBoxTable.add(mandatoryCaptureBox).width(235f)
        checkBoxTable.add(showLegalMoveBox).width(235f)
        contentTable.add(checkBoxTable).width(480 - pad).row()

        // The group lets only one color button be checked at a time, so clicking one unchecks the
        // previous choice.
        val buttonGroup = ButtonGroup<Button>()

        // Both patches stretch the single white pixel region with 1-unit borders; the tint sets
        // the look, CLEAR leaving an unchecked button with no visible background and WHITE filling
        // a checked one.
        lightSquare = NinePatch(main.assets.whitePixel, 1, 1, 1, 1)
        lightSquare.setColor(Color.CLEAR)

        darkSquare = NinePatch(main.assets.whitePixel, 1, 1, 1, 1)
        darkSquare.setColor(Color.WHITE)

        // ButtonStyle takes up, down and checked drawables; down is null, so pressing shows no
        // separate look.
        val style = Button.ButtonStyle(
            NinePatchDrawable(lightSquare),
            null,
            NinePatchDrawable(darkSquare),
        )

        colorTable.defaults().pad(10f)
        // colorIndex is the persisted value, so it must follow the order of pieceSkin.palettes.
        for ((colorIndex, palette) in pieceSkin.getPalettes().withIndex()) {
            val colorButton = ColorButton(
                pieceSkin.getCircleRegion(),
                palette.primary,
                palette.secondary,
                style
            )
            // Preselects the button whose index equals the stored SELECTED_COLOR, so a stored 2
            // checks the third palette.
            colorButton.setChecked(gameObject.getPref(PrefKey.SELECTED_COLOR) == colorIndex)
            buttonGroup.add(colorButton)
            colorButton.addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // Only the palette index is stored, captured per loop iteration so each button
                    // writes its own index.
                    gameObject.setPref(PrefKey.SELECTED_COLOR, colorIndex)
                    super.clicked(event, x, y)
                }
            })
            colorTable.add(colorButton).padRight(10f)
        }
        contentTable.add(colorTable).row()

        val backButton = TextButton("BACK", main.assets.skin)
        backButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                // BACK only hides the dialog; preferences already written by the widgets stay as
                // they are.
                hide()
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(backButton).width(150f).height(buttonHeight)

        val playButton = TextButton("PLAY", main.assets.skin)
        playButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(SoundEffect.CLICK)
                // prepareScreenChange is called before setScreen, the same order QuitDialog uses.
                main.prepareScreenChange()
                main.setScreen(gameObject.gameScreen)
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(playButton).width(150f).height(buttonHeight)

        // Sizes the dialog to its content, then starts it fully transparent; the bottom pad is
        // applied after packing.
        pack()
        color.a = 0f
        padBottom(25f)
    }

    /**
     * Shared builder for the three select boxes: fills the items, preselects defaultItem,
     * registers the drop-down scroll pane and adds a click listener that plays a sound. indexOf
     * with identity comparison matches here because the items are enum entries, each of which
     * exists once.
     */
    private fun <T> createSelectBox(items: GdxArray<T>, defaultItem: Any): SelectBox<T> {
        val selectBox = SelectBox<T>(main.assets.skin)
        selectBox.setItems(items)
        selectBox.setSelectedIndex(items.indexOf(defaultItem as T, true))
        scrollPanes.add(selectBox.getScrollPane())
        selectBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if (!scrollPaneOpened) {
                    scrollPaneOpened = true
                }
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })
        return selectBox
    }

    /**
     * Plays the click sound and runs the Callback bound to the pressed button through setObject.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }
}
