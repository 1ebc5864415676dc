/*
 * Converts gender strings to enum constants and back. Each constant also carries its lowercase
 * string in the gender field.
 */
package me.obviza.studios.library.entites

enum class Gender (val gender: String) {

    MALE("male"),FEMALE("female"),OTHERS("others"),UNKNOWN("unknown");

    companion object {
        /**
         * Matching is exact and case-sensitive, so any other text, such as "Male", yields UNKNOWN.
         */
        @Suppress("SpellCheckingInspection")
        fun getEnumFromString(gender: String): Gender =
            when (gender) {
                "male" -> MALE
                "female" -> FEMALE
                "others" -> OTHERS
                else     -> UNKNOWN
            }

        /**
         * Returns the same text as the gender field; here the else branch covers only UNKNOWN.
         */
        fun getStringFromEnum(gender: Gender): String =
            when (gender) {
                MALE   -> "male"
                FEMALE -> "female"
                OTHERS -> "others"
                else   -> "unknown"
            }
    }
}
