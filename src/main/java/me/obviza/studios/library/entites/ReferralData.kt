/*
 * Gson reads the referral_code JSON key into referralCode.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ReferralData(
    @SerializedName("referral_code") val referralCode: String = ""
)
