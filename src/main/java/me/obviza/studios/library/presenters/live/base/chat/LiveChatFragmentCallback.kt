/*
 * Lets the chat fragment hand a typed, non-empty message to its host.
 */
package me.obviza.studios.library.presenters.live.base.chat

interface LiveChatFragmentCallback {
    fun sendMessage(message: String)
}
