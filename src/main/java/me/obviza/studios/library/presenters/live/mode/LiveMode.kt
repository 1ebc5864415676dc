/*
 * Names the live show modes and converts them to and from their string form, where LAST_MAN is
 * written "LASTMAN".
 */
package me.obviza.studios.library.presenters.live.mode

enum class LiveMode {
    ORIGINAL,
    LAST_MAN,
    NEWS,
    UNKNOWN;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "lastman", "LAST_MAN" or any other text maps to
         * UNKNOWN.
         */
        fun getEnumFromString(type: String): LiveMode {
            return when (type) {
                "ORIGINAL" -> {
                    ORIGINAL
                }
                "LASTMAN" -> {
                    LAST_MAN
                }
                "NEWS" -> {
                    NEWS
                }
                else -> UNKNOWN
            }
        }

        fun getStringFromEnum(type: LiveMode): String {
            return when (type) {
                ORIGINAL -> "ORIGINAL"
                LAST_MAN -> "LASTMAN"
                NEWS -> "NEWS"
                else -> "UNKNOWN"
            }
        }
    }
}
