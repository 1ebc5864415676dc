package me.obviza.studios.library.commons.fcm

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.NotificationUtil

/**
 * On each incoming FCM message, records a tracking event. When the message carries a notification
 * body, it shows that body through NotificationUtil, so a message without a body is only tracked.
 */
class PYFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        EventTracking.track("Push notification accepted")
        // Show the notification body, if any
        remoteMessage?.notification?.body?.let {
            NotificationUtil().sendNotification(this, it)
        }
    }
}
