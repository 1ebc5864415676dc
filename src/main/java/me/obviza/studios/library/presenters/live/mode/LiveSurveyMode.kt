/*
 * Names a survey choice's standing (majority, minority or none) and converts it to and from its
 * string form, with NONE as the fallback both ways.
 */
package me.obviza.studios.library.presenters.live.mode

enum class LiveSurveyMode {
    MAJORITY,
    MINORITY,
    NONE;

    companion object {
        /**
         * Case-sensitive: "majority" or any unrecognized text yields NONE.
         */
        fun getEnumFromString(type: String): LiveSurveyMode {
            return when (type) {
                "MAJORITY" -> {
                    MAJORITY
                }
                "MINORITY" -> {
                    MINORITY
                }
                else -> NONE
            }
        }

        fun getStringFromEnum(type: LiveSurveyMode): String {
            return when (type) {
                MAJORITY -> "MAJORITY"
                MINORITY -> "MINORITY"
                else -> "NONE"
            }
        }
    }
}
