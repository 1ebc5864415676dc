/*
 * Models one transaction record read from JSON through Gson, with its status kept as plain text
 * that callers compare against the constants below.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Known values for TransactionData.status; the field is a plain String, so a value outside this
 * set is kept as it is.
 */
const val STATUS_APPROVED = "APPROVED"
const val STATUS_REJECTED = "REJECTED"
const val STATUS_WAITING_FOR_REVIEW = "WAITING_FOR_REVIEW"
const val STATUS_WAITING_FOR_TRANSFER = "WAITING_FOR_TRANSFER"
const val STATUS_TRANSFERRED = "TRANSFERRED"

data class TransactionData(
	@SerializedName("transaction_id")
	val id: String,
	@SerializedName("account_name")
	val accountName: String,
	@SerializedName("account_number")
	val accountNumber: String,
	@SerializedName("bank_name")
	val bankName: String,
	@SerializedName("amount")
	val amount: Number,
	@SerializedName("status")
	val status: String,
	@SerializedName("updated_at")
	val updatedAt: Date,
	@SerializedName("reject_reason")
	val rejectReason: String
)
