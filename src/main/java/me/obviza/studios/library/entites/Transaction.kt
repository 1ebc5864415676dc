/*
 * Holds display-ready transaction fields, all as strings. The factory takes the same five values
 * and passes each one through unchanged, by name.
 */
package me.obviza.studios.library.entites

data class Transaction(
        val displayDate: String,
        val idInfo: String,
        val bankInfo: String,
        val amount: String,
        val status: String,
        ) {
    companion object {
        /**
         * Arguments are taken by position in the order displayDate, idInfo, bankInfo, amount,
         * status. All are strings, so swapped arguments still compile.
         */
        fun fromTransactionData(displayDate: String,
                                idInfo: String,
                                bankInfo: String,amount: String,status: String): Transaction {
            return Transaction(
                    displayDate = displayDate,
                    idInfo = idInfo,
                    bankInfo = bankInfo,
                    amount = amount,
                    status = status
            )
        }
    }
}
