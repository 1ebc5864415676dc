/*
 * Retrofit callback that, on failure, re-enqueues a fresh clone of the call up to three times.
 * After that it passes the last throwable to the optional RetryCallBack. Subclasses supply
 * onResponse.
 */
package me.obviza.studios.library.component

import android.util.Log
import retrofit2.Call
import retrofit2.Callback

abstract class CallbackWithRetry<T>(private val call : Call<T>, private val retryCallBack : RetryCallBack? = null) : Callback<T> {
    private var retryCount: Int = 0


    override fun onFailure(call: Call<T>, t: Throwable) {
        // The count is checked before it is incremented, so failures at counts 0, 1 and 2 retry,
        // and the fourth failure gives up.
        if (retryCount++ < TOTAL_RETRIES) {
            Log.v(TAG, "Retrying... (" + retryCount + " out of " + TOTAL_RETRIES + ")")
            retry()
        } else {
            retryCallBack?.onDoneRetry(t)
        }
    }

    private fun retry() {
        // A Retrofit Call can run only once, so each retry must use a clone.
        call.clone().enqueue(this)
    }

    companion object {
        private const val TOTAL_RETRIES: Int = 3
        private val TAG: String = CallbackWithRetry::class.java.simpleName
    }
}
