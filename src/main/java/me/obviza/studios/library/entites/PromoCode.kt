package me.obviza.studios.library.entites

data class PromoCode(
    val promoCode: String,
    val quota: Int,
    val benefit: Benefit,
) {
    companion object {
        /**
         * Copies code and quota unchanged; only the benefit is converted, through
         * Benefit.fromBenefitData.
         */
        fun fromPromoCodeData(data: PromoCodeData): PromoCode =
            PromoCode(data.promoCode, data.quota, Benefit.fromBenefitData(data.benefit))
    }
}
