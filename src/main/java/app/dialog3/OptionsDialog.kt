/*
 * Setup dialog with three select boxes: game mode, board theme and board variant. Each box is
 * filled from an enum's values() in declaration order, so a box's selectedIndex is used directly
 * as that enum's ordinal. Mode writes only GameSettings.mode, theme writes only the THEME pref,
 * and variant writes both the VARIANT pref and GameSettings.boardShape. BACK hides the dialog and
 * PLAY switches to the game screen. Both mark the small dialog as not shown, and show marks it as
 * shown.
 */
package app.dialog3

import app.common.Callback
import app.config.SettingKey
import app.config.GameSettings
import app.core.GameObject
import app.core2.SoundEffect
import ui.dialog.BaseDialog
import app.model.BoardShape
import app.config.GameMode
import melmevio.board.BoardTheme
import app.ui.DialogSize
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Dialog
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Array as GdxArray

class OptionsDialog(val gameObject: GameObject) :
    BaseDialog(gameObject.main, "SELECT OPTION") {

    private var selectionChanged = false
    /**
     * Gets the dropdown scroll pane of each select box as createSelectBox builds it.
     */
    private val scrollPanes = mutableListOf<Any?>()
    private val modeTable = Table()
    private val themeTable = Table()
    private val variantTable = Table()

    init {
        // The dialog stores itself in gameObject.setupDialog.
        gameObject.setupDialog = this
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20f)

        val modeBox = GdxArray(GameMode.values())
        // Preselects the current mode. Picking index 2, for example, stores GameMode.values()[2].
        val modeSelect = createSelectBox(modeBox, GameSettings.mode)
        modeSelect.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                GameSettings.mode = GameMode.values()[modeSelect.selectedIndex]
            }
        })

        modeTable.add(Label("MODE :", main.assets.skin))
            .width(MIN_SELECT_BOX_WIDTH)
        modeTable.add(modeSelect).width(SELECT_BOX_WIDTH)
        contentTable.add(modeTable)
            .width(CONTENT_WIDTH - pad)
            .row()

        val themeBox = GdxArray(BoardTheme.values())
        val themeSelect = createSelectBox(
            themeBox,
            BoardTheme.values()[gameObject.getPref(SettingKey.THEME)],
        )

        themeSelect.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(SettingKey.THEME, themeSelect.selectedIndex)
            }
        })

        themeTable.add(Label("THEME :", main.assets.skin))
            .width(2 * MIN_SELECT_BOX_WIDTH - 10f)
        themeTable.add(themeSelect)
            .width(120f)
        contentTable.add(themeTable)
            .width(CONTENT_WIDTH - pad)
            .row()

        val variantBox = GdxArray(BoardShape.values())
        val variantSelect = createSelectBox(
            variantBox,
            BoardShape.values()[gameObject.getPref(SettingKey.VARIANT)]
        )

        variantSelect.addListener(object : ChangeListener() {
            override fun changed(event: ChangeListener.ChangeEvent, actor: Actor) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(SettingKey.VARIANT, variantSelect.selectedIndex)
                GameSettings.boardShape = BoardShape.values()[variantSelect.selectedIndex]
            }
        })

        // Syncs GameSettings.boardShape with the stored pref at construction, so it matches the
        // preselected box even if the user never changes it.
        GameSettings.boardShape = BoardShape.values()[gameObject.getPref(SettingKey.VARIANT)]
        variantTable.add(Label("VARIANT :", main.assets.skin))
            .width(MIN_SELECT_BOX_WIDTH + 80f)
        variantTable.add(variantSelect)
            .width(MIN_SELECT_BOX_WIDTH + 30f)
        contentTable.add(variantTable)
            .width(CONTENT_WIDTH - pad)
            .row()

        TextButton("BACK", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // BACK clears the shown flag before hiding.
                    main.setDialogShown(false, DialogSize.SMALL)
                    main.playSound(SoundEffect.CLICK)
                    this@OptionsDialog.hide()
                    super.clicked(event, x, y)
                }
            })
        }.also {
            buttonTable.add(it)
                .width(BUTTON_WIDTH + 30f)
                .height(buttonHeight)
        }

        TextButton("PLAY", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    main.setDialogShown(false, DialogSize.SMALL)
                    main.playSound(SoundEffect.CLICK)
                    // prepareScreenChange runs before the switch to the game screen.
                    main.prepareScreenChange()
                    main.setScreen(gameObject.gameScreen)
                    super.clicked(event, x, y)
                }
            })
        }.also {
            buttonTable.add(it)
                .width(BUTTON_WIDTH + 30f)
                .height(buttonHeight)
        }

        pack()
        color.a = 0f
        padBottom(25f)
    }

    private fun <T> createSelectBox(
        items: GdxArray<T>,
        selected: T
    ): SelectBox<T> {
        // Uses identity comparison, which works because enum constants are single instances.
        val selectedIndex = items.indexOf(selected, true)
        val selectBox = SelectBox<T>(main.assets.skin).apply {
            setItems(items)
            setSelectedIndex(selectedIndex)
        }

        val scroll = selectBox.scrollPane
        scrollPanes.add(scroll)

        // This click listener runs alongside the ChangeListener that each caller adds, so opening
        // a box plays a click, and so does choosing an item.
        selectBox.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                if (!selectionChanged) {
                    selectionChanged = true
                }
                main.playSound(SoundEffect.CLICK)
                super.clicked(event, x, y)
            }
        })

        return selectBox
    }

    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }

    override fun show(stage: Stage): Dialog {
        // Marks the dialog as shown before the base show attaches it to the stage.
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }

    companion object {
        private const val CONTENT_WIDTH = 480f
        private const val BUTTON_WIDTH = 120f
        private const val MIN_SELECT_BOX_WIDTH = 140f
        private const val SELECT_BOX_WIDTH = 250f
    }
}
