// Stand-in for AdColony's app options (com.adcolony:sdk, not served on Maven Central): each setter goes to
// the Android log under the tag "AdColony".
package com.adcolony.sdk

import android.util.Log

class AdColonyAppOptions {
    fun setGDPRConsentString(consentString: String): AdColonyAppOptions {
        Log.i("AdColony", "setGDPRConsentString $consentString")
        return this
    }

    fun setGDPRRequired(required: Boolean): AdColonyAppOptions {
        Log.i("AdColony", "setGDPRRequired $required")
        return this
    }
}
