// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, served only as an Android AAR):
// each event goes to the Android log under the tag "FirebaseAnalytics" as "<name> key=value, ...".
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    fun logEvent(name: String, params: Bundle?) {
        val values = params?.keySet()?.sorted()?.joinToString { "$it=${params.getString(it)}" }.orEmpty()
        Log.i("FirebaseAnalytics", "$name $values")
    }

    companion object {
        private val instance = FirebaseAnalytics()

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics = instance
    }
}
