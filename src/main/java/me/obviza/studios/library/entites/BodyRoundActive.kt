/*
 * Immutable data class pairing a quiz_id string with an is_special Boolean flag.
 */
package me.obviza.studios.library.entites

data class BodyRoundActive(
    val quiz_id:String,
    val is_special:Boolean
)
