package framework

import adunit.AdUnitInfo
import advertising.AdStatus
import advertising.ConsentStatus
import app.core2.AdUnit
import appconfig.Environment
import appconfig.Publisher
import appconfig.Store
import com.badlogic.gdx.Application.ApplicationType

/**
 * The app's configuration: names, store, ads and feature flags. The app's subclass sets them and
 * becomes baseInstance, which the About and Games screens read through the companion.
 */
open class BaseGameApp {
    var appName = ""
    var title = ""
    var versionName = ""
    var language = ""
    var country = ""
    var locale = ""
    var version = ""
    var removeAdsProductId = ""
    var storeUrl = ""
    var publisher = Publisher.FEW_ARGS
    var store = Store.PLAY_STORE
    var adStatus = AdStatus.TEST
    var environment = Environment.TEST
    var consentStatus = ConsentStatus.UNKNOWN
    var debug = false
    var testMode = false
    var trackingEnabled = false
    var notificationsEnabled = false
    var cloudSyncEnabled = false
    var rateEnabled = false
    var offlineEnabled = false
    var gdprEnabled = false
    var shareEnabled = false
    var privacyEnabled = false
    var purchasesEnabled = false
    var reviewEnabled = false
    var internetRequired = false
    var kidsMode = false
    var allowedStores = ArrayList<Store>()
    val adConfig = AdConfig()

    @JvmField
    var applicationType: ApplicationType = ApplicationType.Desktop

    open fun setApplicationType(applicationType: ApplicationType) {
        this.applicationType = applicationType
    }

    open fun getPlatformAdUnitInfo(): AdUnitInfo = AdUnit.TEST

    open fun getPlatformName(): String? = applicationType.name

    /** Which ad formats the app uses. */
    class AdConfig {
        var banner = false
        var interstitial = false
        var rewarded = false
        var nativeAds = false
        var appOpen = false
        var rewardedInterstitial = false

        fun init(banner: Boolean, interstitial: Boolean, rewarded: Boolean, nativeAds: Boolean,
                 appOpen: Boolean, rewardedInterstitial: Boolean) {
            this.banner = banner
            this.interstitial = interstitial
            this.rewarded = rewarded
            this.nativeAds = nativeAds
            this.appOpen = appOpen
            this.rewardedInterstitial = rewardedInterstitial
        }
    }

    /** A link the About screen shows as an icon; the type's lowercase name is the icon's region. */
    class SocialLink(private val type: SocialType, val url: String) {
        fun getType(): SocialType = type
    }

    enum class SocialType { WEBSITE }

    class Socials(private val links: List<SocialLink>) {
        fun getLinks(): List<SocialLink> = links
    }

    /** What the About screen shows of the running app. */
    class AppInfo(private val app: BaseGameApp) {
        val socials = Socials(listOf(SocialLink(SocialType.WEBSITE, getWebsiteUrl())))

        fun getVersionText(): String = "VERSION ${app.versionName}"
    }

    companion object {
        var baseInstance: BaseGameApp? = null

        private val app: BaseGameApp get() = baseInstance!!

        fun getAppName(): String = app.appName

        fun getAboutTitle(): String = app.title

        fun getDeveloperName(): String = app.publisher.developerName

        /** The developer's page in the store the app comes from. */
        fun getWebsiteUrl(): String = app.storeUrl

        fun getPrivacyUrl(): String = app.storeUrl

        fun getConfig(): AppInfo = AppInfo(app)
    }
}
