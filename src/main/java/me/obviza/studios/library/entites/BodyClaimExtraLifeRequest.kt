/*
 * Request body that claims a number of bonus lives within one quiz.
 */
package me.obviza.studios.library.entites

data class BodyClaimExtraLifeRequest(
    val quiz_id: String,
    val bonus_life: Int
)
