/*
 * Captures cookies from responses. After the request proceeds, any Set-Cookie values are saved as
 * a set under "CookiePref", which is the key AddCookiesInterceptor reads when adding cookies to
 * later requests.
 */
package me.obviza.studios.library.component.interceptor

import java.io.IOException

import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.presenters.ObvizaApplication

import okhttp3.Interceptor
import okhttp3.Response

class ReceivedCookiesInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())

        // Responses without any Set-Cookie header skip the write entirely, so whatever was stored
        // before stays untouched.
        if (originalResponse != null && originalResponse.headers("Set-Cookie").isNotEmpty()) {
            // toHashSet collapses duplicate header values before the set is stored.
            val cookies = originalResponse.headers("Set-Cookie").toHashSet()

            val context = ObvizaApplication.instance.applicationContext

            SharePrefs.setPreference(context, "CookiePref", cookies)
        }

        return originalResponse
    }
}
