/*
 * Domain promo code, built from the JSON-mapped PromoCodeData.
 */
package me.obviza.studios.library.entites

data class PromoCode(
    val promoCode: String,
    val quota: Int,
    val benefit: Benefit,
) {
    companion object {
        /**
         * Copies code and quota unchanged and converts the benefit via Benefit.fromBenefitData.
         */
        fun fromPromoCodeData(data: PromoCodeData): PromoCode =
            PromoCode(data.promoCode, data.quota, Benefit.fromBenefitData(data.benefit))
    }
}
