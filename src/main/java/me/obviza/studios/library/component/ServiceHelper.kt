/*
 * Holds server error codes, request header names and an extension that turns an error response
 * body into ErrorData.
 */
package me.obviza.studios.library.component

import me.obviza.studios.library.entites.ErrorData
import okhttp3.ResponseBody
import org.json.JSONObject

const val ERROR_CODE_TOKEN_EXPIRED = 5124

const val ERROR_CODE_CHEAT_USER = 5130

const val ERROR_CODE_INACTIVE = 5135

const val ERROR_CODE_MISSING_GENERAL_INFO = 5127

const val ERROR_CODE_DUPLICATE_EMAIL = 5117

const val ERROR_CODE_REFERRAL_NOT_FOUND = 5106
const val ERROR_CODE_NO_QUIZ_FOUND = 5101

const val ERROR_CODE_PROMO_NOT_FOUND = 5119
const val ERROR_CODE_PROMO_INVALID = 5120
const val ERROR_CODE_PROMO_OUT_OF_QUOTA = 5121
const val ERROR_CODE_PROMO_CODE_ALREADY_APPLIED = 5122

const val ACCESS_TOKEN_HEADER = "access-token"
const val LANGUAGE_HEADER = "language"
fun ResponseBody.toErrorData(): ErrorData? {
    try {
        // Expects a body shaped like {"error":{"code":…,"message":…}}. string() consumes the body,
        // so it can be read only once.
        val errorObject = JSONObject(this.string()).get("error") as JSONObject
        // A code that is not an Int makes the cast throw, which the catch turns into code -1.
        val errorCode = errorObject.get("code") as Int
        val errorMessage = errorObject.get("message") as String
        return ErrorData(errorCode, errorMessage)
    } catch (e: Exception) {
        // Every failure maps to code -1 with the exception's message or this fallback text, so the
        // function never returns null.
        return ErrorData(-1, e.message
                ?: "Caused by org.json.JSONException\nValue <*> of type java.lang.String cannot be converted to JSONObject\n")
    }

}
