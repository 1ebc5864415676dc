/*
 * Request body for a winner claim, which carries only the quiz id.
 */
package me.obviza.studios.library.entites

data class BodyClaimWinnerRequest(
    val quiz_id: String
)
