package me.obviza.studios.library.entites

/**
 * An object class to represent an FCM token
 * @property android_device_token the FCM token
 */
data class BodyUpdateUserFCMTokenRequest (
        val android_device_token: String
)
