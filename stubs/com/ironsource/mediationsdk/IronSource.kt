// Stand-in for the IronSource mediation SDK (com.ironsource.sdk:mediationsdk, not served on Maven Central):
// each call goes to the Android log under the tag "IronSource".
package com.ironsource.mediationsdk

import android.app.Activity
import android.util.Log

object IronSource {
    @JvmStatic
    fun setConsent(consent: Boolean) {
        Log.i("IronSource", "setConsent $consent")
    }

    @JvmStatic
    fun onPause(activity: Activity) {
        Log.i("IronSource", "onPause")
    }

    @JvmStatic
    fun onResume(activity: Activity) {
        Log.i("IronSource", "onResume")
    }
}
