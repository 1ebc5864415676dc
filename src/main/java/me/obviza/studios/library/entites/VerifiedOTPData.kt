package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Property names differ from the JSON keys, so phoneNumber is sent as mobile_number.
 */
data class VerifiedOTPData(
    @SerializedName("mobile_number")
    val phoneNumber: String,
    @SerializedName("verification_code")
    val verifyCode: String,
    @SerializedName("existing_user")
    val isExistingUser: Boolean
)
