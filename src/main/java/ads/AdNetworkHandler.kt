package ads

import android.app.Activity

/**
 * What the app tells the mediated ad networks: the user's consent, the test devices, and the activity's pause and resume.
 */
interface AdNetworkHandler {
    fun applyConsent(consent: Boolean, age: Int, activity: Activity)

    fun setupTestDevices(activity: Activity)

    fun onPause(activity: Activity)

    fun onResume(activity: Activity)
}
