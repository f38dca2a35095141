/*
 * Adapts a plain lambda into a DataStore corruption handler whose replacement data is whatever the
 * lambda returns for the exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package datastore

import androidx.datastore.core.CorruptionException

class CorruptionHandler(private val produceNewData: (CorruptionException) -> Any?) :
    androidx.datastore.core.CorruptionHandler<Any?> {
    override suspend fun handleCorruption(ex: CorruptionException): Any? {
        return produceNewData.invoke(ex)  // Invoke the lambda function
    }
}
