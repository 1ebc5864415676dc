/*
 * Four states a socket connection can be reported in.
 */
package me.obviza.studios.library.component

enum class SocketState {
    LOST, CONNECTING, SUCCESS, UNDEFINE
}
