package me.obviza.studios.library.entites

/**
 * Carries only quiz_id; equal quiz_id values give equal instances under data class equality.
 */
data class BodyJoinProgramRequest(
    val quiz_id:String
)
