/*
 * Main menu screen with a scrollable grid of game icons, three per row, built from Game.values(),
 * and a bottom row of settings, share and more-apps links. Tapping an icon shows the matching game
 * object's setup dialog. Back closes the shared dialogs first, then setup dialogs, before it opens
 * an exit dialog. Widgets are built once in init and re-added in resize, which also re-shows any
 * dialogs still attached so they move to the current stage.
 */
package app.screens

import framework.BaseGameApp
import app.core.Game
import app.core2.SoundEffect
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.calrator.gamebox.MainGame
import ui.dialog.ExitDialog
import java.util.Locale

class GamesScreen(main: MainGame, showBackButton: Boolean = false) : BaseScreen(
    main, showBackButton
) {
    private val titleLabel = Label("LUDO AND MORE",main.assets.skin,"font40")
    private val subtitleLabel = Label("classic game",main.assets.skin,"default-small")
    private val exitDialog = ExitDialog(main)
    /**
     * Icons are kept in Game.values() order; the same index is used into main.gameObjects, so both
     * lists must line up.
     */
    private val gameItems = mutableListOf<Actor>()
    private val gridTable = Table()
    private val linksTable = Table()
    private val columns = 3

    override fun resize(width: Int, height: Int) {
        super.resize(width, height)
        // Root padding from BaseScreen is zeroed so the rows below set their own spacing.
        root.defaults().pad(0f)
        root.add(titleLabel).padTop(10f).width(480f).row()
        root.add(subtitleLabel).padLeft(160f).height(30f).row()

        root.add(gameScroll).padTop(30f)
            .padBottom(20f)
            .colspan(2)
            .width(480f)
            .height(450f)
            .row()
        root.add(linksTable)
            .width(480f)
        root.padBottom(60f)

        main.gameObjects.forEach {
            // A dialog that still has a parent was open on the previous stage; showing it again
            // moves it onto the current one.
            if (it.setupDialog.hasParent()) {
                it.setupDialog.show(stage)
            }
        }
        if (exitDialog.hasParent()) {
            exitDialog.show(stage)
        }
        main.dialogs.show(stage)
    }

    override fun onBackPressed() {

        if (main.dialogs.isOpen()) {
            main.playSound(SoundEffect.CLICK)
            return
        }

        // Each press hides at most one setup dialog.
        if (main.gameObjects.any{it.setupDialog.hasParent() }) {
            main.playSound(SoundEffect.CLICK)
            main.gameObjects.first {
                it.setupDialog.hasParent()
            }.setupDialog.hide()
        }
        // The exit panel opens only if it is not already open and no setup dialog still has
        // a parent.
        if (!exitDialog.hasParent()) {
            if(main.gameObjects.any{it.setupDialog.hasParent()}) {
                return
            }
            main.clearSelection()
            main.playSound(SoundEffect.CLICK)
            exitDialog.show(stage)
        }
    }

    /**
     * The index matches the link row order built in init: 0 settings, 1 share, 2 more apps.
     */
    fun onMenuItemClicked(i: Int) {
        when(i) {
            0 -> main.setScreen(main.settingScreen)
            1 -> main.share()
            2 -> main.openMoreApps()
        }
        main.playSound(SoundEffect.CLICK)
    }

    override fun show() {
        super.show()
        titleLabel.setText(BaseGameApp.getAboutTitle().uppercase(Locale.ENGLISH))
        // Detaches every setup dialog so the screen opens with none showing.
        main.gameObjects.forEach {
            it.setupDialog.remove()
        }
        // Input is re-enabled each time the screen is shown.
        main.setInputEnabled(true)
    }

    /**
     * Declared after resize but initialised before init runs, because property initialisers and
     * init blocks run in file order.
     */
    private val gameScroll = ScrollPane(gridTable, ScrollPane.ScrollPaneStyle()).apply {
        // Horizontal scrolling is off and vertical scrolling stays on; clearing the knob hides the
        // scrollbar.
        setScrollingDisabled(true,false)
        style.vScrollKnob = null
    }
    init {
        titleLabel.setAlignment(Align.center)
        gameItems.clear()
        val icons = mutableListOf<TextureRegion>()
        Game.values().forEach {
            // Each game's icon is loaded from its folder as pic.png, with linear filtering for
            // smoother scaling.
            val texture = Texture(it.folder() + "/pic.png")
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear)
            icons.add(TextureRegion(texture))
        }
        icons.forEach {
            gameItems.add(Image(it))
        }
        gameItems.forEachIndexed {index,actor ->
            actor.addListener(object: ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    main.gameObjects[index].setupDialog.show(stage)
                    super.clicked(event, x, y)
                }
            })
        }
        gridTable.clear()
        gameItems
            .forEachIndexed { i, actor ->
                val table = Table()
                table.add(actor).row()
                // The label for cell i comes from Game.values()[i], matching the icon added above
                // it.
                table.add(Label(Game.values()[i].title(),main.assets.skin,"default-small"))
                    .height(40f)
                table.pack()
                gridTable.add(table)
                    .width(153f)
                    .height(175f)
                // A row ends after every third cell; for example, i = 2 and i = 5 end rows, giving
                // three columns.
                if ((i+1)%columns==0) gridTable.row()
            }

        /////////////////// links
        linksTable.defaults().pad(10f,0f,10f,0f)
        // The shown text differs from the icon name only for the last entry, where icon apps is
        // labelled more apps.
        val linkTitles = listOf("settings","share","more apps")
        listOf("settings","share","apps").forEachIndexed {i, icon ->
            val table = Table()
            table.add(Image(main.assets.textureAtlas.findRegion(icon)))
                .row()
            table.add(
                Label(linkTitles[i], main.assets.skin,"default-small")
            ).height(25f)

            // The listener sits on the cell table, so a click on either the icon or the label
            // triggers the item.
            table.addListener(object: ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    onMenuItemClicked(i)
                    super.clicked(event, x, y)
                }
            })

            linksTable.add(table)
        }
    }
}
