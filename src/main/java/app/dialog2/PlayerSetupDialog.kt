/*
 * Lets the user pick user count, bot count, token count, speed and start color before a game, and
 * saves each choice to preferences as soon as it changes. Token count, speed and start color are
 * also copied into LudoFactory's shared fields. This happens from the stored prefs during
 * construction and again on each change, so the game reads the latest values. The bot-count
 * choices are derived from the stored user count and are replaced whenever the user count changes.
 * PLAY switches to the game screen after main.prepareScreenChange, and BACK only hides the dialog.
 */
package app.dialog2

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
import com.badlogic.gdx.utils.Array as GdxArray
import app.core.GameObject
import app.core2.SoundEffect.CLICK
import app.ludo.GameKeys.BOT_COUNT
import app.ludo.GameKeys.PLAYER_COUNT
import app.ludo.GameKeys.SPEED_INDEX
import app.ludo.GameKeys.START_COLOR
import app.ludo.GameKeys.TOKEN_COUNT
import app.ludo.LudoFactory
import app.ludo.Speed
import app.ui.ColorButton
import ui.dialog.BaseDialog
import app.common.Callback

/**
 * The constructor registers the dialog as gameObject.setupDialog before building any widgets, and
 * the title is the game's name followed by PREFERENCE.
 */
class PlayerSetupDialog(gameObject:GameObject):BaseDialog(gameObject.main,"${gameObject.game.name} PREFERENCE") {


    val gameObject: GameObject = gameObject
    /**
     * Set once a select box is clicked. The bot box plays its click only while this is true, and a
     * user-count change resets it.
     */
    private var selectOpened=false

    private val scrollPanes = mutableListOf<SelectBox.SelectBoxScrollPane<*>>()

    private val userCountTable = Table()
    private val botCountTable = Table()
    private val colorTable = Table()
    private val tokenCountTable = Table()
    private val speedTable = Table()

    private var upColorDrawable: NinePatch
    private var checkedColorDrawable: NinePatch



    init  {

        gameObject.setupDialog = this
        titleLabel.setAlignment(Align.center)
        buttonTable.defaults().pad(20.0f)

        val botCountBox=createSelectBox(GdxArray<Any>(getBotCountOptions().toTypedArray()),gameObject.getPref(BOT_COUNT))

        botCountBox.addListener(object :ChangeListener(){
            override fun changed(event: ChangeListener.ChangeEvent?, actor: Actor?) {
                if(selectOpened) main.playSound(CLICK)
                gameObject.setPref(BOT_COUNT, (botCountBox.selected as Number).toInt())
            }
        })

        // User count offers 0 to 4.
        val playerCountBox=createSelectBox(GdxArray<Any>(IntArray(5){it}.toTypedArray()),gameObject.getPref(PLAYER_COUNT))

        playerCountBox.addListener(object :ChangeListener(){
            override fun changed(event: ChangeListener.ChangeEvent?, actor: Actor?) {
                main.playSound(CLICK)
                gameObject.setPref(PLAYER_COUNT,(playerCountBox.selected as Number).toInt())
                // Cleared before the bot items are replaced, so a change event that the
                // replacement raises on the bot box plays no second click.
                selectOpened=false
                // Bot choices depend on the number of users
                botCountBox.items=GdxArray<Any>(getBotCountOptions().toTypedArray())
                // Saves whatever the refreshed box now selects. For example, switching to 2 users
                // gives bot choices 0, 1 and 2 and stores the box's new selection rather than the
                // old bot count.
                gameObject.setPref(BOT_COUNT, (botCountBox.selected as Number).toInt())

            }
        })
        
        userCountTable.add(Label("USER COUNT :",main.assets.skin)).width(270f)
        userCountTable.add(playerCountBox).width(110f)
        contentTable.add(userCountTable).width(480-pad).row()

        botCountTable.add(Label("BOT COUNT :",main.assets.skin)).width(270f)
        botCountTable.add(botCountBox).width(110f)
        contentTable.add(botCountTable).width(480-pad).row()


        // Token count offers 1 to 4.
        val tokenCountBox=createSelectBox(GdxArray<Any>(IntArray(4){it+1}.toTypedArray()),gameObject.getPref(TOKEN_COUNT))

        tokenCountBox.addListener(object :ChangeListener(){
            override fun changed(event: ChangeListener.ChangeEvent?, actor: Actor?) {
                main.playSound(CLICK)
                gameObject.setPref(TOKEN_COUNT,(tokenCountBox.selected as Number).toInt())
                LudoFactory.tokenCount=(tokenCountBox.selected as Number).toInt()
            }
        })

        // Pushes the stored token count into LudoFactory so a game started without touching the
        // box still uses it.
        LudoFactory.tokenCount=gameObject.getPref(TOKEN_COUNT)

        tokenCountTable.add(Label("TOKEN COUNT :",main.assets.skin)).width(270f)
        tokenCountTable.add(tokenCountBox).width(110f)
        contentTable.add(tokenCountTable).width(480-pad).row()


        val speeds=Speed.values()

        // SPEED_INDEX stores a position in Speed.values(). The stored index picks the initially
        // selected constant, and on change the box's selectedIndex is saved back.
        val speedBox=createSelectBox(GdxArray<Any>(Speed.values()),speeds[gameObject.getPref(SPEED_INDEX)])

        speedBox.addListener(object :ChangeListener(){
            override fun changed(event: ChangeListener.ChangeEvent?, actor: Actor?) {
                main.playSound(CLICK)
                gameObject.setPref(SPEED_INDEX,speedBox.selectedIndex)
                // Re-reads the pref just written to look up the chosen speed's value.
                LudoFactory.tokenSpeed=Speed.values()[gameObject.getPref(SPEED_INDEX)].value
            }
        })

        LudoFactory.tokenSpeed=Speed.values()[gameObject.getPref(SPEED_INDEX)].value

        speedTable.add(Label("SPEED :",main.assets.skin)).width(230f)
        speedTable.add(speedBox).width(150f)
        contentTable.add(speedTable).width(480-pad).row()

        colorTable.add(Label("SELECT START COLOR",main.assets.skin,"default-small")).colspan(4).row()

        val colorButtonGroup= ButtonGroup<Button>()

        // Both backgrounds stretch the same white pixel. The up state is tinted clear and the
        // checked state white, so only the selected color button shows a white background.
        upColorDrawable =NinePatch(TextureRegion(main.assets.whitePixel),1,1,1,1)
        upColorDrawable.setColor(Color.CLEAR)
        checkedColorDrawable =NinePatch(TextureRegion(main.assets.whitePixel),1,1,1,1)
        checkedColorDrawable.setColor(Color.WHITE)

        // The arguments are the up drawable, no down drawable, and the checked drawable.
        val style= Button.ButtonStyle(
            NinePatchDrawable(upColorDrawable),null,
            NinePatchDrawable(checkedColorDrawable))

        // Creates one button per token region 0 to 3. The ButtonGroup allows only one to be
        // checked, and the button matching START_COLOR starts checked.
        for (i in 0 until 4){
            val colorButton = ColorButton(
                gameObject.findRegions("token")[i],style)

            colorButton.setChecked(gameObject.getPref(START_COLOR)==i)

            colorButtonGroup.add(colorButton)

            // i is captured per iteration, so each button saves and applies its own position.
            colorButton.addListener(object :ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(CLICK)
                    gameObject.setPref(START_COLOR,i)
                    applyStartColor(i)
                    super.clicked(event, x, y)
                }
            })

            colorTable.add(colorButton)
        }

        // Applies the stored start color at construction so LudoFactory matches the checked button
        // without a click.
        applyStartColor(gameObject.getPref(START_COLOR))

        contentTable.add(colorTable).width(480-pad).row()

        val back=TextButton("BACK",main.assets.skin)
        back.addListener(
            object : ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(CLICK)
                    hide()
                    super.clicked(event, x, y)
                }
            }
        )
        buttonTable.add(back).width(150f).height(buttonHeight)

        val play=TextButton("PLAY",main.assets.skin)
        play.addListener(object : ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                main.playSound(CLICK)
                // The screen change is prepared before the game screen replaces the current one.
                main.prepareScreenChange()
                main.screen=gameObject.gameScreen
                super.clicked(event, x, y)
            }
        })
        buttonTable.add(play).width(150f).height(buttonHeight)

        pack()
        // Starts fully transparent, after pack has sized the dialog.
        color.a=0.0f
        padBottom(25f)
    }

    private fun createSelectBox(
        items: GdxArray<Any>,
        selected: Any?
    ): SelectBox<Any> {

        // indexOf with identity true compares references rather than using equals, and the
        // position found becomes the initial selection.
        val index = items.indexOf(selected, true)

        val box = SelectBox<Any>(main.assets.skin)
        box.setItems(items)
        box.setSelectedIndex(index)

        scrollPanes.add(box.scrollPane)
        // Any click on a box marks a list as opened and plays a click, in addition to the change
        // listeners' own sounds.
        box.addListener(object :ClickListener(){
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                if(!selectOpened) selectOpened=true
                main.playSound(CLICK)
                super.clicked(event, x, y)
            }
        })
        return box
    }

    // Maps the chosen button position to the board's start color index
    fun applyStartColor(index:Int){
        // Button 0 gives start color 2, button 1 gives 3, button 2 gives 0 and button 3 gives 1.
        // An index outside 0 to 3 throws.
        LudoFactory.startColor = listOf(2, 3, 0, 1)[index]
    }

    /**
     * 0 users allow 2 to 4 bots, 1 user allows 1 to 3, 2 users allow 0 to 2, 3 users allow 0 or 1,
     * and any other count allows only 0. Users plus bots is therefore 2 to 4 for up to 2 users, 3
     * or 4 for 3 users, and 4 for 4 users.
     */
    fun getBotCountOptions():IntArray{
        return when(gameObject.getPref(PLAYER_COUNT)){
            0->intArrayOf(2,3,4)
            1->intArrayOf(1,2,3)
            2->intArrayOf(0,1,2)
            3-> intArrayOf(0,1)
            else->intArrayOf(0)
        }
    }

    /**
     * callback must be a Callback. Any other value, or null, makes the cast throw.
     */
    override fun result(callback: Any?) { main.playSound(CLICK)
        (callback as Callback).call()
    }

 }
