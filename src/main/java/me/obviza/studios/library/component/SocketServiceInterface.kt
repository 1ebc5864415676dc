/*
 * Listener that gets each socket event together with its untyped payload.
 */
package me.obviza.studios.library.component

interface SocketServiceInterface {
    fun onSocketEvent(event: SocketEvent, data: Any)
}
