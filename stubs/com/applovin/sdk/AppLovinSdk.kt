// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk, served only as an Android AAR): one SDK instance
// with its settings, and the privacy settings, whose calls go to the Android log under the tag "AppLovin".
package com.applovin.sdk

import android.content.Context
import android.util.Log

class AppLovinSdkSettings {
    var testDeviceAdvertisingIds: List<String> = emptyList()
}

class AppLovinSdk private constructor() {
    val settings = AppLovinSdkSettings()

    companion object {
        private val instance = AppLovinSdk()

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = instance
    }
}

object AppLovinPrivacySettings {
    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean, context: Context) {
        Log.i("AppLovin", "setHasUserConsent $hasUserConsent")
    }

    @JvmStatic
    fun setIsAgeRestrictedUser(isAgeRestrictedUser: Boolean, context: Context) {
        Log.i("AppLovin", "setIsAgeRestrictedUser $isAgeRestrictedUser")
    }
}
