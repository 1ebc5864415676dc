/*
 * Callback a host implements to receive the user's extra-life choice.
 */
package me.obviza.studios.library.presenters.standby.allowextralife

interface ConfirmAllowExtraLifeCallback {
    fun onConfirmAllowExtraLife(isAllow: Boolean)
}
