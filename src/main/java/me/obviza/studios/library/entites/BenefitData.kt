/*
 * Raw benefit record from JSON: the type as text plus an integer amount.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class BenefitData(
    @SerializedName("type") val type: String,
    @SerializedName("amount") val amount: Int
)
