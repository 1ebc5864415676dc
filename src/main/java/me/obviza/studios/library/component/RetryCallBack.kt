/*
 * Receives the final failure after CallbackWithRetry's retries run out.
 */
package me.obviza.studios.library.component

interface RetryCallBack {
    fun onDoneRetry(throwable: Throwable)
}
