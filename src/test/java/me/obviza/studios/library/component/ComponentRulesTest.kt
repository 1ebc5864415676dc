/*
 * Pins down three shared networking rules: how an error body becomes ErrorData, how often
 * CallUtils retries a failing call before reporting it, and which date strings DateDeserializer
 * accepts. The retry test counts attempts with an OkHttp interceptor on a Retrofit client aimed at
 * a closed port.
 */
package me.obviza.studios.library.component

import com.google.gson.GsonBuilder
import me.obviza.studios.library.component.serviceinterface.PreServiceInterface
import me.obviza.studios.library.entites.CoreSettingsModel
import me.obviza.studios.library.entites.ErrorData
import me.obviza.studios.library.waitUntil
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ComponentRulesTest {

    @Test
    fun errorBodyIsReadAsCodeAndMessageAndABrokenOneAsMinusOne() {
        val json = MediaType.parse("application/json")
        assertEquals(ErrorData(5124, "Token expired"),
                ResponseBody.create(json, """{"error":{"code":5124,"message":"Token expired"}}""").toErrorData())
        // A body that isn't the expected JSON still yields ErrorData, with code -1.
        assertEquals(-1, ResponseBody.create(json, "<html>Bad gateway</html>").toErrorData()!!.code)
    }

    @Test
    fun aFailingCallIsRetriedThreeTimesThenGivenUp() {
        var attempts = 0
        // The interceptor runs once per attempt, retries included, before the connection fails.
        val client = OkHttpClient.Builder().addInterceptor { attempts++; it.proceed(it.request()) }.build()
        // Nothing listens on port 1 of this machine, so every attempt fails to connect.
        val call = Retrofit.Builder().baseUrl("http://localhost:1/").client(client)
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(PreServiceInterface::class.java).getSettings()
        var givenUp = 0
        var failures = 0
        CallUtils.enqueueWithRetry(call, object : Callback<CoreSettingsModel> {
            override fun onResponse(call: Call<CoreSettingsModel>, response: Response<CoreSettingsModel>) {}
            override fun onFailure(call: Call<CoreSettingsModel>, t: Throwable) {
                failures++
            }
        }, object : RetryCallBack {
            override fun onDoneRetry(throwable: Throwable) {
                givenUp++
            }
        })
        // The retry chain runs asynchronously, so the test waits only for the final failure
        // callback.
        waitUntil { failures > 0 }
        // Four attempts means the first call plus three retries.
        assertEquals(4, attempts)
        assertEquals(1, givenUp)
        // Both the retry-done and the failure callbacks fire exactly once, after the last attempt.
        assertEquals(1, failures)
    }

    @Test
    fun serverDatesNeedMillisecondsAndAreUtc() {
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).create()
        // 2020-01-02 00:00 UTC is 1577923200 s, and adding 3 h 4 min 5 s gives 1577934245 s. With
        // .678 that is 1577934245678 ms, which only holds if the time is read as UTC.
        assertEquals(1577934245678L, gson.fromJson("\"2020-01-02T03:04:05.678Z\"", Date::class.java).time)
        // Without milliseconds the deserializer returns null instead of throwing.
        assertNull(gson.fromJson("\"2020-01-02T03:04:05Z\"", Date::class.java))
    }
}
