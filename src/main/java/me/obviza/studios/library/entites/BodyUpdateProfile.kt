package me.obviza.studios.library.entites

/**
 * An object class to represent [BodyUpdateProfile]
 * This class data will be used to update a user's [display_name].
 * @property display_name the user's display name
 */
data class BodyUpdateProfile(val display_name: String)
