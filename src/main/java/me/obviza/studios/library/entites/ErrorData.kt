/*
 * Error payload read from the JSON keys code and message; the Kotlin defaults are -1 and a generic
 * message.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ErrorData(
    @SerializedName("code")
    val code: Int = -1,
    @SerializedName("message")
    val message: String = "Something went wrong."
)
