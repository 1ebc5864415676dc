/*
 * Immutable record of one withdrawal's id, account, user, email and amount.
 */
package me.obviza.studios.library.entites

data class WithdrawData(
    val withdrawal_id: String,
    val bank_account: String,
    val user_id: String,
    val contact_email: String,
    val amount: Number
)
