/*
 * Builds the pre-game setup dialog, where the user picks the user count, the bot count and the
 * difficulty, which is shown under the GRID SIZE label. Each select box writes its choice straight
 * to the preferences when it changes. The difficulty is also passed to CrxFactory, both on change
 * and once during construction. The bot choices are derived from the stored player count, so
 * changing the user count rebuilds the bot list and saves its new selection. show sets the
 * small-dialog flag, which BACK and PLAY clear.
 */
package app.dialog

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
import app.core.GameObject
import app.core2.SoundEffect
import data.CrxFactory
import data.SettingKey
import app.ui.DialogSize
import app.common.Callback
import game.difficulty.Difficulty
import ui.dialog.BaseDialog

class SettingsDialog(val gameObject: GameObject) : BaseDialog(gameObject.main, gameObject.game.name + " PREFERENCE") {
    /**
     * Filled by createSelectBox with the dropdown pane of every select box it builds.
     */
    private val scrollPanes: MutableList<SelectBox.SelectBoxScrollPane<*>> = ArrayList()
    private val gridSizeTable = Table()

    // Set once a select box was clicked; the bot count change only plays a sound while it is set.
    private var scrollOpen = false
    private val userCountTable = Table()
    private val botCountTable = Table()

    init {
        // Makes this instance reachable from the game object as its setup dialog.
        gameObject.setupDialog = this
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20f)

        // The initial selection is the stored bot count, looked up among the options allowed for
        // the stored player count.
        val botCountBox = createSelectBox(
            GdxArray(botCountOptions.toTypedArray()),
            gameObject.getPref(SettingKey.BOT_COUNT)
        )
        botCountBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                // A click plays only after some box was clicked. The user count listener clears
                // the flag before it resets the bot items, so a change reaching here from that
                // reset plays no second click.
                if (scrollOpen) {
                    main.playSound(SoundEffect.CLICK)
                }
                gameObject.setPref(SettingKey.BOT_COUNT, botCountBox.selected)
            }
        })

        val userCountBox = createSelectBox(
            GdxArray(IntArray(8) { it + 1 }.toTypedArray()),
            gameObject.getPref(SettingKey.PLAYER_COUNT)
        )
        userCountBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                // This must be saved before botCountOptions is read two lines below, because the
                // getter derives the bot choices from this stored value.
                gameObject.setPref(SettingKey.PLAYER_COUNT, userCountBox.selected)
                scrollOpen = false
                // The bot options are rebuilt for the new player count, for example 3 users gives
                // bots 0 to 5. Whatever is now selected is saved, so BOT_COUNT follows the new
                // list.
                botCountBox.setItems(GdxArray(botCountOptions.toTypedArray()))
                gameObject.setPref(SettingKey.BOT_COUNT, botCountBox.selected)
            }
        })

        userCountTable.add(Label("USER COUNT :", main.assets.skin)).width(270f)
        userCountTable.add(userCountBox).width(110f)

        contentTable.add(userCountTable).width(480f - pad).row()

        botCountTable.add(Label("BOT COUNT :", main.assets.skin)).width(270f)
        botCountTable.add(botCountBox).width(110f)

        contentTable.add(botCountTable).width(480f - pad).row()

        val difficultyBox = createSelectBox(
            GdxArray(Difficulty.values()),
            Difficulty.values()[gameObject.getPref(SettingKey.DIFFICULTY)]
        )
        difficultyBox.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                main.playSound(SoundEffect.CLICK)
                gameObject.setPref(SettingKey.DIFFICULTY, difficultyBox.selectedIndex)
                // The index goes to preferences and the enum at that index goes to CrxFactory, so
                // the two stay in step.
                CrxFactory.setDifficulty(Difficulty.values()[difficultyBox.selectedIndex])
            }
        })

        // Applies the stored difficulty during construction, so CrxFactory matches the preference
        // even if the box is never touched.
        CrxFactory.setDifficulty(Difficulty.values()[gameObject.getPref(SettingKey.DIFFICULTY)])

        gridSizeTable.add(Label("GRID SIZE :", main.assets.skin)).width(250f)
        // This row holds the difficulty box even though its label reads GRID SIZE.
        gridSizeTable.add(difficultyBox).width(140f)

        contentTable.add(gridSizeTable).width(480f - pad).row()

        buttonTable.add(TextButton("BACK", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.setDialogShown(false, DialogSize.SMALL)
                    main.playSound(SoundEffect.CLICK)
                    this@SettingsDialog.hide()
                    super.clicked(event, x, y)
                }
            })
        }).width(150f).height(buttonHeight)
        buttonTable.add(TextButton("PLAY", main.assets.skin).apply {
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.setDialogShown(false, DialogSize.SMALL)
                    main.playSound(SoundEffect.CLICK)
                    main.prepareScreenChange()
                    // PLAY adds no save step; the game screen starts from whatever the boxes have
                    // already written to preferences.
                    main.setScreen(gameObject.gameScreen)
                    super.clicked(event, x, y)
                }
            })
        }).width(150f).height(buttonHeight)

        pack()
        color.a = 0f
        padBottom(25f)
    }

    private fun <T> createSelectBox(
        objects: GdxArray<T>,
        initial: T
    ): SelectBox<T> {
        // The true flag compares by identity, so initial must be the same object as an entry in
        // objects. If it is not, the index is -1.
        val index = objects.indexOf(initial, true)
        return SelectBox<T>(main.assets.skin).apply {
            setItems(objects)
            selectedIndex = index
            scrollPanes.add(scrollPane)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // Here the flag only ever goes from false to true. Only the user count
                    // listener resets it.
                    if (!scrollOpen) {
                        scrollOpen = true
                    }
                    main.playSound(SoundEffect.CLICK)
                    super.clicked(event, x, y)
                }
            })
        }
    }

    // Bot counts that keep the total number of players between 2 and 8.
    val botCountOptions: IntArray
        get() = when (gameObject.getPref(SettingKey.PLAYER_COUNT)) {
            // With 0 users at least 2 bots are needed. Each additional user removes the top
            // option, for example 3 users allows bots 0 to 5, for totals of 3 to 8.
            0 -> intArrayOf(2, 3, 4, 5, 6, 7, 8)
            1 -> intArrayOf(1, 2, 3, 4, 5, 6, 7)
            2 -> intArrayOf(0, 1, 2, 3, 4, 5, 6)
            3 -> intArrayOf(0, 1, 2, 3, 4, 5)
            4 -> intArrayOf(0, 1, 2, 3, 4)
            5 -> intArrayOf(0, 1, 2, 3)
            6 -> intArrayOf(0, 1, 2)
            7 -> intArrayOf(0, 1)
            8 -> intArrayOf(0)
            else -> intArrayOf(0)
        }

    /**
     * Any registered result object must be a Callback. BACK and PLAY do not go through here,
     * because they use click listeners.
     */
    override fun result(obj: Any?) {
        main.playSound(SoundEffect.CLICK)
        (obj as Callback).call()
    }

    /**
     * Sets the small-dialog flag before showing; BACK and PLAY clear it again.
     */
    override fun show(stage: Stage?): Dialog {
        main.setDialogShown(true, DialogSize.SMALL)
        return super.show(stage)
    }
}
