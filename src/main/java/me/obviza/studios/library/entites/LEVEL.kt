/*
 * Defines user levels and converts each level to and from its exact name string, falling back to
 * FRESHMAN for unmatched input.
 */
package me.obviza.studios.library.entites

enum class LEVEL {
    FRESHMAN, BACHELOR, MASTER2, MASTER1, PHD3, PHD2, PHD1;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "phd1" yields FRESHMAN, as does "FRESHMAN"
         * itself.
         */
        fun getEnumFromString(type: String): LEVEL {
            return when (type) {
                "BACHELOR" -> LEVEL.BACHELOR
                "PHD1" -> LEVEL.PHD1
                "PHD2" -> LEVEL.PHD2
                "PHD3" -> LEVEL.PHD3
                "MASTER1" -> LEVEL.MASTER1
                "MASTER2" -> LEVEL.MASTER2
                else -> LEVEL.FRESHMAN
            }
        }

        fun getStringFromEnum(level: LEVEL): String {
            return when (level) {
                BACHELOR -> "BACHELOR"
                MASTER2 -> "MASTER2"
                MASTER1 -> "MASTER1"
                PHD3 -> "PHD3"
                PHD2 -> "PHD2"
                PHD1 -> "PHD1"
                else -> "FRESHMAN"
            }
        }
    }
}
