/*
 * Carries the yes-or-no answer of the extra-life refill prompt to its host.
 */
package me.obviza.studios.library.presenters.live.base.fulfill

interface FulfillExtraLifeCallback {
    fun onConfirmFulfillExtraLife(isConfirm: Boolean)
}
