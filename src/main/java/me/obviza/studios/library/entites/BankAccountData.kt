/*
 * Carries one bank account as read from JSON, mapping its snake_case keys to fields; every field
 * except id is nullable.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class BankAccountData(
    @SerializedName("account_id") 
    val id: String,
    @SerializedName("account_name") 
    val accountName: String?,
    @SerializedName("account_number") 
    val accountNumber: String?,
    @SerializedName("bank_name") 
    val bankName: String?,
    @SerializedName("national_number")
    val citizenId: String?,
)
