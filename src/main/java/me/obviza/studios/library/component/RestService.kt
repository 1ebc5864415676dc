/*
 * Builds Retrofit service proxies on OkHttp clients that carry header and cookie interceptors,
 * with the base URL taken from the loaded configuration. One shared instance holds the access
 * token and language. These are read only when a client is built, so changing them affects only
 * services created afterwards. The first create overload installs the Date deserializer and
 * delegates to the second, which sets timeouts and caching for that client.
 */
package me.obviza.studios.library.component

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.component.interceptor.AddCookiesInterceptor
import me.obviza.studios.library.component.interceptor.HeaderInterceptor
import me.obviza.studios.library.component.interceptor.ReceivedCookiesInterceptor
import me.obviza.studios.library.entites.configuration.Configuration
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

class RestService {

    /**
     * Read by getBuilder when a service is created, so it must be set before create is called.
     */
    var headerAccessToken: String = ""
    var headerLanguage: String = ""

    /**
     * Singleton instance
     */
    private object Holder {
        val INSTANCE = RestService()
    }

    companion object {
        /**
         * Renames the property getter on the JVM so it does not clash with the explicit
         * getInstance() function below.
         */
        @get:JvmName("instanceProperty")
        val instance: RestService by lazy { Holder.INSTANCE }

        fun getInstance(): RestService = instance
    }


    /**
     * Create service with a Gson that uses [DateDeserializer] for dates
     * @param timeOutSecond timeout second
     */
    fun <T> create(service: Class<T>, timeOutSecond: Long = 0, canCache: Boolean = true): T {
        // Registering the adapter makes every Date field in a response go through
        // DateDeserializer.
        val gson = GsonBuilder()
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .create()
        return create(service, gson, timeOutSecond, canCache)
    }

    /**
     * Create service with Gson
     * @param timeOut setup timeout (second)
     */
    fun <T> create(service: Class<T>, gson: Gson, timeOut: Long = 0, canCache: Boolean = true): T {
        val okHttpClientBuilder = getBuilder()

        // Zero, the default, or a negative value leaves OkHttp's own connect and read timeouts in
        // place.
        if (timeOut > 0) {
            okHttpClientBuilder.connectTimeout(timeOut, TimeUnit.SECONDS)
            okHttpClientBuilder.readTimeout(timeOut, TimeUnit.SECONDS)
        }

        if (!canCache) {
            okHttpClientBuilder.cache(null)
        }

        // Throws NullPointerException if no configuration has been loaded yet.
        val configuration: Configuration = ConfigurationHelper.get()!!
        val retrofit = Retrofit.Builder()
                .baseUrl(configuration.buildConfigurations.apiBaseUrl)
                .client(okHttpClientBuilder.build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
        return retrofit.create(service)

    }


    /**
     * Return default builder with interceptors
     */
    private fun getBuilder(): OkHttpClient.Builder {
        // A new builder per call gives each created service its own client.
        val builder = OkHttpClient.Builder()
        builder.apply {
            addInterceptor(HeaderInterceptor(headerAccessToken, headerLanguage))
            addInterceptor(AddCookiesInterceptor())
            addInterceptor(ReceivedCookiesInterceptor())
        }
        return builder
    }

}
