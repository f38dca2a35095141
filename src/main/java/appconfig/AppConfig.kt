package appconfig

import advertising.AdStatus

/** The app's publisher: the developer name the About screen shows. */
enum class Publisher(val developerName: String) { FEW_ARGS("few args") }

/** The stores the app is published in. */
enum class Store { PLAY_STORE, AMAZON, APP_STORE }

enum class Environment { TEST, PROD }

object AdUtils {
    fun isLiveAds(status: AdStatus): Boolean = status == AdStatus.LIVE

    /** The advertising ids of the developers' test devices on a platform: none are registered. */
    fun testDeviceIds(platform: String): List<String> = emptyList()
}
