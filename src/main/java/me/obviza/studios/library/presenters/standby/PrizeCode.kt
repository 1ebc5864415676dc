/*
 * Maps a prize type string to a constant by exact, case-sensitive name match, so "EXTRA_LIFE"
 * gives EXTRA_LIFE and any other text gives UNKNOWN.
 */
package me.obviza.studios.library.presenters.standby

enum class PrizeCode {
    DIVIDED_CASH,
    TAKE_ALL_CASH,
    EXTRA_LIFE,
    UNKNOWN;

    companion object {
        fun getEnumFromString(type: String): PrizeCode {
            return when (type) {
                DIVIDED_CASH.toString() -> DIVIDED_CASH
                TAKE_ALL_CASH.toString() -> TAKE_ALL_CASH
                EXTRA_LIFE.toString() -> EXTRA_LIFE
                else -> UNKNOWN
            }
        }
    }
}
