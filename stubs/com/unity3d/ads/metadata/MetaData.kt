// Stand-in for Unity Ads' MetaData (com.unity3d.ads:unity-ads, served only as an Android AAR): the values set
// reach the Android log under the tag "UnityAds" when committed.
package com.unity3d.ads.metadata

import android.content.Context
import android.util.Log

class MetaData(context: Context) {
    private val values = sortedMapOf<String, Any>()

    fun set(key: String, value: Any): Boolean {
        values[key] = value
        return true
    }

    fun commit() {
        Log.i("UnityAds", "commit $values")
    }
}
