/*
 * Holds one bank account with non-null fields and can be serialized; it is built from the nullable
 * JSON record, where each missing text field becomes an empty string.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class BankAccount(
    val id: String,
    val accountName: String,
    val citizenId: String,
    val accountNumber: String,
    val bankName: String,
) : Serializable {
    companion object {
        /**
         * The id is copied as is, while the other four fields fall back to "" when null.
         */
        fun fromBankAccountData(data: BankAccountData): BankAccount {
            return BankAccount(
                id = data.id,
                accountName = data.accountName ?: "",
                citizenId = data.citizenId ?: "",
                accountNumber = data.accountNumber ?: "",
                bankName = data.bankName ?: "",
            )
        }
    }
}
