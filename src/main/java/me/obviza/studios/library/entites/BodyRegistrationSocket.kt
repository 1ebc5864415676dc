package me.obviza.studios.library.entites

/**
 * Unlike the other bodies, userId is camelCase; renaming a property changes its JSON key.
 */
data class BodyRegistrationSocket(
    val userId:String,
    val language:String,
)
