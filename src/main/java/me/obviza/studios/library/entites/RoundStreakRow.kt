/*
 * Groups round items under one bonus amount, with received and last-row flags.
 */
package me.obviza.studios.library.entites

data class RoundStreakRow(
    val bonus: Int,
    val isReceived: Boolean,
    val isLastRow: Boolean,
    val roundItems: List<RoundStreakItem>
)
