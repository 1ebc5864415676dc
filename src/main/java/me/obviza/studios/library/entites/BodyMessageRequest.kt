package me.obviza.studios.library.entites

/**
 * The sender's profile_url, name, is_admin and level travel with each message, next to sender_id.
 */
data class BodyMessageRequest(
    val quiz_id:String,
    val sender_id:String,
    val profile_url:String,
    val name:String,
    val message:String,
    val is_admin:Boolean,
    val level:String
)
