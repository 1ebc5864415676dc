/*
 * Holds the transactions that Gson reads from the JSON array under withdrawal_requests.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class TransactionDataList(
  @SerializedName("withdrawal_requests") val transactionList: List<TransactionData>
)
