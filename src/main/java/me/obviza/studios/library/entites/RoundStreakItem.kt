package me.obviza.studios.library.entites

/**
 * One round cell in RoundStreakRow.roundItems; it declares no Gson key mapping.
 */
data class RoundStreakItem(
    val round: Int,
    val isActive: Boolean
)
