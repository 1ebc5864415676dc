/*
 * Wraps the list of bank account records under the bank_accounts key.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class BankAccountDataList(
    @SerializedName("bank_accounts") val bankAccounts: List<BankAccountData>,
)
