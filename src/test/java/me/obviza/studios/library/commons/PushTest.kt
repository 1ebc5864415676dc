/*
 * Drives the app's two Firebase messaging services directly under Robolectric and checks what each
 * visibly does. The token test needs the stub server and a signed-in user, and reads the token
 * back through the same REST client the app uses. The message test only looks at the notification
 * manager's shadow.
 */
package me.obviza.studios.library.commons

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.signIn
import me.obviza.studios.library.commons.fcm.PYFirebaseInstanceIDService
import me.obviza.studios.library.commons.fcm.PYFirebaseMessagingService
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun refreshedTokenReachesTheServerAsTheUsersDeviceToken() {
        StubServer.start()
        signIn()
        val users = RestService.getInstance().create(UserServiceInterface::class.java)

        FirebaseInstanceId.setToken("device-token-1")
        // Robolectric builds the service so its lifecycle is set up before the refresh callback
        // runs.
        Robolectric.setupService(PYFirebaseInstanceIDService::class.java).onTokenRefresh()

        // The upload happens off the test thread, so the profile is polled until its device token
        // matches. A null body or null data throws inside the wait.
        waitUntil { users.getUserProfile().execute().body()!!.data!!.deviceToken == "device-token-1" }
    }

    @Test
    fun pushMessageIsShownAsANotification() {
        Robolectric.setupService(PYFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage("The show starts soon"))

        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        // single() also fails when more than one notification was posted.
        val notification = shadowOf(manager).allNotifications.single()
        assertEquals("The show starts soon", notification.extras.getString(Notification.EXTRA_TEXT))
    }
}
