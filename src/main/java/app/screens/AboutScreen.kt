/*
 * Builds an about page with a title, a developer subtitle, the version text, three action buttons
 * and a row of social link icons. Widgets are created once in init. Resize clears them and re-adds
 * them into a content table under the base screen's root, and show refreshes the version text.
 * Back is swallowed while a dialog is open; otherwise it returns to the settings screen.
 */
package app.screens

import app.analytics.AnalyticsEvent
import framework.BaseGameApp
import app.core2.SoundEffect
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.calrator.gamebox.MainGame
import java.util.Locale

class AboutScreen(main: MainGame, showBackButton: Boolean): BaseScreen(
    main, showBackButton
) {
    private val content = Table()
    private val titleLabel = Label(BaseGameApp.getAboutTitle(),main.assets.skin)
    /**
     * The subtitle is uppercased with the English locale, so the casing does not depend on the
     * device locale.
     */
    private val subtitleLabel = Label("By ${BaseGameApp.getDeveloperName()}".uppercase(Locale.ENGLISH), main.assets.skin,"default-small")
    private val versionLabel = Label(BaseGameApp.getConfig().getVersionText(),main.assets.skin,"default-small")
    /**
     * Filled in init in the order website, rate, privacy.
     */
    private val buttons: MutableList<TextButton>
    private val followLabel = Label("follow for updates",main.assets.skin)
    private val linksTable = Table()

    override fun resize(width: Int, height: Int) {
        super.resize(width,height)

        // Clearing first keeps rows from duplicating, because resize can run more than once; the
        // base resize has already cleared root and re-added the top panel.
        content.clear()
        content.add(titleLabel).row()
        content.add(subtitleLabel).height(20f).row()
        content.add(versionLabel).height(30f).padTop(30f).row()
        buttons.forEach {
            content.add(it).width(330f).height(buttonHeight).row()
        }
        content.add(followLabel).row()
        content.add(linksTable).width(480f).row()
        root.add(content)
            .height(470f)
        root.padBottom(170f)
        // Re-attaches the shared dialogs to this screen's stage, since the base show creates a new
        // stage each time.
        main.dialogs.show(stage)
    }

    override fun onBackPressed() {
        // While a dialog is open, back only plays the click sound and stays on this screen.
        if (main.dialogs.isOpen()) {
            main.playSound(SoundEffect.CLICK)
            return
        }
        main.setScreen(main.settingScreen)
        main.playSound(SoundEffect.CLICK)
    }

    override fun show() {
        super.show()
        // The version is re-read on each show, so a changed config appears without rebuilding the
        // screen.
        versionLabel.setText(BaseGameApp.getConfig().getVersionText())
    }

    init{
        buttons = mutableListOf()
        listOf("VISIT WEBSITE","RATE US","PRIVACY POLICY").forEachIndexed {
                i,title ->

            val button = TextButton(title,main.assets.skin)
            button.addListener(object: ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // The index from the title list picks the action: 0 opens the website, 1 the
                    // rate dialog and 2 the privacy policy.
                    when (i) {
                        0 -> {
                            Gdx.net.openURI(BaseGameApp.getWebsiteUrl())
                            main.logEvent(
                                AnalyticsEvent.ABOUT_SCREEN_WEBSITE_CLICKED,
                                "website",BaseGameApp.getWebsiteUrl()
                            )
                        }
                        1 -> {
                            // The rate dialog is shown on the stage the button currently belongs
                            // to.
                            main.dialogs.rate(button.stage)
                            main.logEvent(AnalyticsEvent.ABOUT_SCREEN_RATE_CLICKED)
                        }
                        2 -> {
                            Gdx.net.openURI(BaseGameApp.getPrivacyUrl())
                            main.logEvent(AnalyticsEvent.ABOUT_SCREEN_PRIVACY_CLICKED, "privacy_url",BaseGameApp.getPrivacyUrl())
                        }
                    }


                    super.clicked(event, x, y)
                }
            })
            buttons.add(button)
        }
        // links
        linksTable.defaults().pad(10f,15f,10f,15f)
        BaseGameApp.getConfig().socials.getLinks().forEach { link ->
            val image = Image(main.assets.textureAtlas.findRegion(link.getType().name.lowercase(Locale.ENGLISH)))
            image.addListener(object: ClickListener(){
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    main.playSound(SoundEffect.CLICK)
                    // Opening the link is handed to main.selectItem.
                    main.selectItem(link)
                    super.clicked(event, x, y)
                }
            })
            linksTable.add(image)
                .width(44f)
                .height(44f)
        }
    }
}
