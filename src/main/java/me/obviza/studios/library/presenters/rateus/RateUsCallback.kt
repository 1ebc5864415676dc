/*
 * Callback through which a rating dialog reports a submitted star count or a deferral.
 */
package me.obviza.studios.library.presenters.rateus

interface RateUsCallback {
    fun onSubmit(stars: Int)

    fun onLater()
}
