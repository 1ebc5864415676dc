package me.obviza.studios.library.component

import io.socket.client.IO
import io.socket.client.Socket
import me.obviza.studios.library.commons.ConfigurationHelper

/**
 * The one socket.io connection to the game server, with one subscriber at a time. Events reach
 * the subscriber on the socket's thread, with the listener's argument array as data.
 */
object SocketService {
    private var socket: Socket? = null
    private var subscriber: SocketServiceInterface? = null

    fun subscribe(listener: SocketServiceInterface) {
        subscriber = listener
    }

    fun unSubscribe() {
        subscriber = null
    }

    fun isConnected(): Boolean = socket?.connected() ?: false

    /**
     * Connects, building the socket first when there is none or [reInit] asks for a new one.
     */
    fun connect(reInit: Boolean = false) {
        if (socket == null || reInit) {
            socket?.off()
            socket?.disconnect()
            val options = IO.Options()
            options.forceNew = true
            socket = IO.socket(ConfigurationHelper.get()!!.buildConfigurations.socketUrl, options).apply {
                for (event in SocketEvent.values()) {
                    // The client names its own connect event "connect".
                    val name = if (event == SocketEvent.CONNECTION) Socket.EVENT_CONNECT else event.event
                    on(name) { args -> subscriber?.onSocketEvent(event, args) }
                }
            }
        }
        // An already connected socket is not connected again: the subscriber hears CONNECTION as
        // on a fresh connect.
        if (socket?.connected() == true) subscriber?.onSocketEvent(SocketEvent.CONNECTION, emptyArray<Any>()) else socket?.connect()
    }

    fun emit(event: SocketEvent, payload: String) {
        socket?.emit(event.event, payload)
    }

    fun disconnect() {
        socket?.disconnect()
    }
}
