package me.obviza.studios.library.entites

/**
 * is_special is a non-null Boolean, so callers must always state it explicitly.
 */
data class BodyRoundActive(
    val quiz_id:String,
    val is_special:Boolean
)
