/*
 * Holds a verified mobile number, its verification code and an existing-user flag, mapped to JSON
 * keys by Gson.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class VerifiedOTPData(
    @SerializedName("mobile_number")
    val phoneNumber: String,
    @SerializedName("verification_code")
    val verifyCode: String,
    @SerializedName("existing_user")
    val isExistingUser: Boolean
)
