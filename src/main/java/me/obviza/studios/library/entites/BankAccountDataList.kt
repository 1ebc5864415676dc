package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Wraps the account list found under the bank_accounts key.
 */
data class BankAccountDataList(
    @SerializedName("bank_accounts") val bankAccounts: List<BankAccountData>,
)
