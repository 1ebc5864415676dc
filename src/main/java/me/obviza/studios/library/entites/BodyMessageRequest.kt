/*
 * Immutable data class with seven fields; is_admin is the only Boolean, and level is a String.
 */
package me.obviza.studios.library.entites

data class BodyMessageRequest(
    val quiz_id:String,
    val sender_id:String,
    val profile_url:String,
    val name:String,
    val message:String,
    val is_admin:Boolean,
    val level:String
)
