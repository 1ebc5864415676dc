package me.obviza.studios.library.entites

/**
 * Carries only the quiz id, sent under the quiz_id key.
 */
data class BodyClaimWinnerRequest(
    val quiz_id: String
)
