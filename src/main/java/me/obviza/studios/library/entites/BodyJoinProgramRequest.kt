/*
 * Immutable data class holding only a quiz_id string, with no other fields.
 */
package me.obviza.studios.library.entites

data class BodyJoinProgramRequest(
    val quiz_id:String
)
