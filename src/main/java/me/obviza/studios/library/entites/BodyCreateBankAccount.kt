package me.obviza.studios.library.entites

/**
 * Every field is a non-null String, so all four must be supplied when the object is built.
 */
data class BodyCreateBankAccount(
    val account_name:String,
    val account_number:String,
    val bank_name:String,
    val national_number:String,
)
