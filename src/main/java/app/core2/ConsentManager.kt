/*
 * Adapts the app's ad-network hook to several mediation SDKs: applyConsent fans a consent flag and
 * age out to per-network helpers, setupTestDevices registers test advertising ids with AppLovin,
 * and pause and resume go to IronSource. The disabled flag gates only consent forwarding; test
 * devices and lifecycle calls run regardless.
 */
package app.core2

import android.app.Activity
import ads.AdNetworkHandler
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.ironsource.mediationsdk.IronSource
import com.unity3d.ads.metadata.MetaData
import appconfig.AdUtils
import com.badlogic.gdx.Gdx

class ConsentManager: AdNetworkHandler {
    private val disabled = true
    private fun applyAdColonyConsent(consent: Boolean, age: Int, activity: Activity) {
        AdColonyMediationAdapter.getAppOptions().run {
            // AdColony receives the flag as the string "1" or "0", and GDPR is marked required
            // whichever way consent goes.
            setGDPRConsentString(if(consent) "1" else "0")
            setGDPRRequired(true)
        }
    }

    private fun applyAppLovinConsent(consent: Boolean, age: Int, activity: Activity) {
        AppLovinPrivacySettings.setHasUserConsent(consent, activity)

        // Only this network uses the age: users under 18 are flagged as age-restricted, and
        // nothing here clears the flag for older users.
        if(age < 18) {
            AppLovinPrivacySettings.setIsAgeRestrictedUser(true, activity)
        }
    }

    private fun applyVungleConsent(consent: Boolean, age: Int, activity: Activity) {

    }

    private fun applyIronSourceConsent(consent: Boolean, age: Int, activity: Activity) {
        IronSource.setConsent(consent);
    }

    private fun applyUnityAdsConsent(consent: Boolean, age: Int, activity: Activity) {
        val metaData = MetaData(activity)
        metaData.set("gdpr.consent", consent)
        metaData.commit()
    }

    private fun applyFacebookConsent(consent: Boolean, age: Int, activity: Activity) {

    }

    override fun applyConsent(consent: Boolean, age: Int, activity: Activity) {
        if(disabled) {
            return
        }

        applyVungleConsent(consent, age, activity)
        applyUnityAdsConsent(consent, age, activity)
        applyAdColonyConsent(consent, age, activity)
        applyIronSourceConsent(consent, age, activity)
        applyFacebookConsent(consent, age, activity)
        applyAppLovinConsent(consent, age, activity)
    }

    override fun setupTestDevices(activity: Activity) {
        // Ids are chosen by the running libGDX application type name, such as Android.
        AppLovinSdk.getInstance(activity).settings.testDeviceAdvertisingIds = AdUtils.testDeviceIds(Gdx.app.type.name).toList()
    }

    override fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    override fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }
}
