/*
 * Pairs a round number with an active flag; JSON keys would match property names.
 */
package me.obviza.studios.library.entites

data class RoundStreakItem(
    val round: Int,
    val isActive: Boolean
)
