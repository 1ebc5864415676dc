/*
 * Runs SocketService through one session against the stub server: subscribe, connect, register,
 * then disconnect. The socket answers on its own threads, so the test waits for each step's event.
 */
package me.obviza.studios.library.component

import com.google.gson.Gson
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.entites.BodyRegistrationSocket
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SocketServiceTest {

    @Test
    fun connectRegisterAndDisconnect() {
        StubServer.start()
        // Events are added from the socket's threads while the test thread reads them.
        val events = CopyOnWriteArrayList<SocketEvent>()
        SocketService.subscribe(object : SocketServiceInterface {
            override fun onSocketEvent(event: SocketEvent, data: Any) {
                events.add(event)
            }
        })
        SocketService.connect(true)
        waitUntil { SocketEvent.CONNECTION in events }

        // Registration is acknowledged with its own event, REGISTRATION_ACK.
        SocketService.emit(SocketEvent.REGISTRATION, Gson().toJson(BodyRegistrationSocket("bot1", "en")))
        waitUntil { SocketEvent.REGISTRATION_ACK in events }

        SocketService.disconnect()
        // Disconnecting is not immediate, so the state is polled.
        waitUntil { !SocketService.isConnected() }
        SocketService.unSubscribe()
        assertFalse(SocketService.isConnected())
    }
}
