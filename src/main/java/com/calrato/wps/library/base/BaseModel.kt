/*
 * Base for data models whose cachNetCall returns local data when isUseCache accepts it, otherwise
 * fetches remotely, saves a successful result and throws ResponseThrowable on failure.
 */
package com.calrato.wps.library.base

import com.calrato.wps.library.net.ResponseThrowable

abstract class BaseModel {

     fun onCleared(){

     }


    suspend fun <T> cachNetCall(
        remote: suspend () -> IBaseResponse<T>,
        local: suspend () -> T,
        save: suspend (T) -> Unit,
        isUseCache: (T) -> Boolean = { true }
    ): T {
        val cache = local()
        if (isUseCache(cache)) {

            return cache!!
        }

        // Reached only when the cache is rejected, for example when isUseCache returns false for
        // an empty list.
        val response = remote()
        return if (response.isSuccess()) {
            val remoteResult = response.data()!!
            save(remoteResult)
            remoteResult
        } else {
            throw ResponseThrowable(response)
        }
    }


}
