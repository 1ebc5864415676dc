package me.obviza.studios.library.entites

/**
 * An object class to represent [BodyTransformStreak]
 * @property confirm_update whether the update is confirmed
 */

data class BodyTransformStreak(val confirm_update: Boolean)
