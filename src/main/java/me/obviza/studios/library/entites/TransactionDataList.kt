package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Wraps a JSON object whose withdrawal_requests array holds the transactions.
 */
data class TransactionDataList(
  @SerializedName("withdrawal_requests") val transactionList: List<TransactionData>
)
