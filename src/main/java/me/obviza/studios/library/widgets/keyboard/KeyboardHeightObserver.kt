/*
 * The callback gets the keyboard height in pixels and the configuration's orientation.
 */
package me.obviza.studios.library.widgets.keyboard

interface KeyboardHeightObserver {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
