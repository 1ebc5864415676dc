package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Gson fills referralCode from the JSON key referral_code.
 */
data class ReferralData(
    @SerializedName("referral_code") val referralCode: String = ""
)
