/*
 * Posts one notification carrying the given text, with the default notification sound, vibration
 * and lights, on a channel whose id comes from resources. Every exception thrown while building or
 * posting is caught and dropped, so callers get no sign of failure.
 */
package me.obviza.studios.library.commons

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import me.obviza.studios.library.R

class NotificationUtil {
    fun sendNotification(context: Context, messageBody: String) {
        try {
            val channelId = context.getString(R.string.default_notification_channel_id)

            val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

            // The vibration pattern waits 1000 ms and then vibrates 1000 ms. The light is on for
            // 3000 ms and off for 3000 ms.
            val notificationBuilder = NotificationCompat.Builder(context, channelId)
                .setVibrate(longArrayOf(1000, 1000))
                .setLights(Color.WHITE, 3000, 3000)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Acme")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)

            // `FLAG_IMMUTABLE` is required when targeting API 31 and later. `FLAG_UPDATE_CURRENT`
            // keeps a single `PendingIntent` for request code 0 and updates it in place.
            val pendingIntent = PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            notificationBuilder.setContentIntent(pendingIntent)

            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // From API 26 a notification shows only on a channel that exists.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel that already exists does not reset its importance, so calling
                // this on each notification is harmless.
                notificationManager.createNotificationChannel(NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
            }

            // The fixed id 0 means each new notification replaces the previous one instead of
            // stacking.
            notificationManager.notify(0, notificationBuilder.build())


        } catch (e: Exception) {
            // Failures are ignored
        }

    }
}
