/*
 * Immutable data class holding four strings: account name, account number, bank name and national
 * number.
 */
package me.obviza.studios.library.entites

data class BodyCreateBankAccount(
    val account_name:String,
    val account_number:String,
    val bank_name:String,
    val national_number:String,
)
