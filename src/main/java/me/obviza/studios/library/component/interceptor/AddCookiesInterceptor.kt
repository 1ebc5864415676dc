/*
 * Attaches stored cookies to each request that passes through this interceptor. It reads the
 * string set saved under "CookiePref" through SharePrefs and adds one Cookie header per entry
 * before proceeding down the chain.
 */
package me.obviza.studios.library.component.interceptor

import android.util.Log

import java.io.IOException

import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.presenters.ObvizaApplication

import okhttp3.Interceptor
import okhttp3.Response

class AddCookiesInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val context = ObvizaApplication.instance.applicationContext
        // With the empty default set, nothing is added when no cookies have been stored yet.
        val cookies = SharePrefs.getStringSet(context, "CookiePref", hashSetOf())

        for (cookie in cookies) {
            // addHeader keeps earlier values, unlike header, so several stored cookies become
            // several separate Cookie headers.
            builder.addHeader("Cookie", cookie)
            Log.v("OkHttp", "Adding Header: Cookie")
        }

        return chain.proceed(builder.build())
    }
}
