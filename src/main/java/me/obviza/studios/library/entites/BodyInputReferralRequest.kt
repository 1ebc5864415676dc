/*
 * Immutable data class wrapping one referral_code string, which is neither validated nor
 * defaulted.
 */
package me.obviza.studios.library.entites

data class BodyInputReferralRequest(
    val referral_code:String
)
