/*
 * Turns a raw benefit record into a typed benefit, keeping its amount and mapping the type text to
 * an enum.
 */
package me.obviza.studios.library.entites

data class Benefit constructor(val type: TYPE, val amount: Int) {
    enum class TYPE {
        EXTRA_LIFE,
        UNKNOWN;

        companion object {
            /**
             * Matching is exact and case-sensitive, so "extra_life" or any other text yields
             * UNKNOWN.
             */
            fun getEnumFromString(type: String): TYPE {
                when (type) {
                    "EXTRA_LIFE" -> return EXTRA_LIFE
                    else -> return UNKNOWN
                }
            }
        }
    }

    companion object {
        fun fromBenefitData(data: BenefitData) = Benefit(
            type = TYPE.getEnumFromString(data.type),
            amount = data.amount
        )
    }
}
