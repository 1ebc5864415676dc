package me.obviza.studios.library.entites

/**
 * An object class to represent [BodySignUp]
 * @property name user name
 * @property gender user gender
 * @property profile_url image url to be set for a user
 * @property email user email
 * @property mobile_number user mobile number
 * @property verification_code verification value for the sign up
 */

data class BodySignUp(
        val name: String,
        val gender: String,
        val profile_url: String,
        val email: String,
        val mobile_number: String,
        val verification_code: String
)
