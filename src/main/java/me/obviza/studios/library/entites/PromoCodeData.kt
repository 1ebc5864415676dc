/*
 * Gson-mapped promo code record whose benefit stays raw BenefitData until PromoCode converts it.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class PromoCodeData(
    @SerializedName("promo_code")
    val promoCode: String,
    @SerializedName("quota")
    val quota: Int,
    @SerializedName("benefit")
    val benefit: BenefitData,
)
