package me.obviza.studios.library.entites

/**
 * An object class to represent a [BodyUpdateUserLanguageRequest] for user
 * @property language the user language
 */
data class BodyUpdateUserLanguageRequest (
        val language: String
)
