package me.obviza.studios.library.component

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object CallUtils {

    /**
     * Enqueues [call] and retries it on failure (see CallbackWithRetry). Responses go to
     * [callback]; once the retries are used up, [retryCallBack] and then callback.onFailure run.
     */
    fun <T> enqueueWithRetry(call: Call<T>, callback: Callback<T>, retryCallBack: RetryCallBack? = null) {
        val doneRetry = object : RetryCallBack {
            override fun onDoneRetry(throwable: Throwable) {
                retryCallBack?.onDoneRetry(throwable)
                callback.onFailure(call, throwable)
            }
        }
        call.enqueue(object : CallbackWithRetry<T>(call, doneRetry) {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                callback.onResponse(call, response)
            }
        })
    }
}
