package me.obviza.studios.library.entites

/**
 * An object class to represent a [BodyUpdateUserAppVersionRequest] for Android app
 * @property app_version the app version
 */

data class BodyUpdateUserAppVersionRequest (
        val app_version :String
)
