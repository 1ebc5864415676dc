package me.obviza.studios.library.entites

/**
 * An object class to represent [BodyWithdraw]
 * @property bank_account the string account no. - a user can provide
 * @property amount the wallet amount - a user can withdraw
 * @property contact_email the contact email of the user
 */

data class BodyWithdraw(
        val bank_account: String,
        val amount: Double,
        val contact_email: String
)
