// Stand-in for the AdColony adapter of Google Mobile Ads mediation (com.google.ads.mediation:adcolony, served
// only as an Android AAR): it holds the one set of AdColony app options.
package com.google.ads.mediation.adcolony

import com.adcolony.sdk.AdColonyAppOptions

object AdColonyMediationAdapter {
    private val appOptions = AdColonyAppOptions()

    @JvmStatic
    fun getAppOptions(): AdColonyAppOptions = appOptions
}
