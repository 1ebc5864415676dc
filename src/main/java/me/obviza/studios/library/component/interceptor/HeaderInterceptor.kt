/*
 * Sets the access-token and language headers on each request from this instance's properties, then
 * sends any response whose status is not 200 to EventTracking. Both properties are vars, so
 * changing them affects later requests made through the same instance. The response is always
 * returned unchanged, whether or not it was tracked.
 */
package me.obviza.studios.library.component.interceptor

import java.io.IOException

import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.component.ACCESS_TOKEN_HEADER
import me.obviza.studios.library.component.LANGUAGE_HEADER

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor(var headerAccessToken: String, var headerLanguage: String) : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // header replaces any existing value with the same name, so a token or language already
        // set on the request is overwritten.
        val request =  chain.request()
                .newBuilder()
                .header(ACCESS_TOKEN_HEADER, headerAccessToken)
                .header(LANGUAGE_HEADER, headerLanguage)
                .build()
        val response = chain.proceed(request)

        // Only exactly 200 counts as success here, so other 2xx codes such as 201 or 204 are also
        // tracked.
        if (response.code() != 200) {
            trackingError("${response.request().tag().toString()} Error code : ${response.code()}")
        }

        return response
    }

    /**
     * Puts the message under the single key "Error message" in an insertion-ordered map and tracks
     * it as a "Something went wrong" event.
     */
    private fun trackingError(errorMessage: String) {
        val map = linkedMapOf<String, String>()
        map["Error message"] = errorMessage
        EventTracking.track("Something went wrong", map)
    }

}
