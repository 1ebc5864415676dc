/*
 * Callback through which a live winner share action is reported.
 */
package me.obviza.studios.library.presenters.live.base

interface LiveWinnerCallback {
    fun onLiveWinnerShare()
}
