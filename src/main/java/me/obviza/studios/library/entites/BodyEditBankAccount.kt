/*
 * Holds the same four strings as BodyCreateBankAccount, plus a leading account_id.
 */
package me.obviza.studios.library.entites

data class BodyEditBankAccount(
    val account_id:String,
    val account_name:String,
    val account_number:String,
    val bank_name:String,
    val national_number: String
)
