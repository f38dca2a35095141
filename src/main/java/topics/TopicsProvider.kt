/*
 * Wraps the TopicsManager behind an abstract class, so callers get a Guava ListenableFuture
 * instead of calling the suspend API. create returns null when TopicsManager.obtain gives no
 * manager, so callers must handle the service being unavailable.
 */
package topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.GetTopicsResponse
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.guava.asListenableFuture

abstract class TopicsProvider {
    abstract fun fetchTopics(request: GetTopicsRequest):
            ListenableFuture<GetTopicsResponse>

    private class TopicsManagerProvider(private val mTopicsManager: TopicsManager)
        : TopicsProvider() {
        override fun fetchTopics(request: GetTopicsRequest)
                : ListenableFuture<GetTopicsResponse> {
            // Each call makes a new scope on Dispatchers.Default. The future carries the result or
            // exception of getTopics, and cancelling it cancels the coroutine.
            val scope = CoroutineScope(Dispatchers.Default)
            return scope.async { mTopicsManager.getTopics(request) }.asListenableFuture()
        }
    }

    companion object {
        @JvmStatic
        fun create(context: Context): TopicsProvider? {
            val manager = TopicsManager.obtain(
                context)
            if(manager != null) {
                return TopicsManagerProvider(manager)
            }
            return null
        }
    }
}
