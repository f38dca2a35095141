// Stand-in for androidx.privacysandbox.ads:ads-adservices (served only as an Android AAR): the Topics API
// exists from Android 13 (API 33) on, where the manager answers with the topics the device has observed;
// the stand-in device has observed none.
package androidx.privacysandbox.ads.adservices.topics

import android.content.Context
import android.os.Build

class GetTopicsRequest

class Topic

class GetTopicsResponse(val topics: List<Topic>)

abstract class TopicsManager {
    abstract suspend fun getTopics(request: GetTopicsRequest): GetTopicsResponse

    companion object {
        @JvmStatic
        fun obtain(context: Context): TopicsManager? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) DeviceTopicsManager() else null
    }
}

private class DeviceTopicsManager : TopicsManager() {
    override suspend fun getTopics(request: GetTopicsRequest) = GetTopicsResponse(emptyList())
}
