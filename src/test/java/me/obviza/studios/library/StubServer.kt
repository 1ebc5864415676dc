package me.obviza.studios.library

import android.os.Looper
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.Socket
import java.net.URL

/**
 * Starts the stand-in server (stubs/server) once per test run, on the port of the app's settings
 * file, and resets its state for each test.
 */
object StubServer {
    private val settings = File("src/main/assets/configuration.json").readText()
    private val apiBaseUrl = Regex("\"apiBaseUrl\"\\s*:\\s*\"([^\"]+)\"").find(settings)!!.groupValues[1]
    private val port = URL(apiBaseUrl).port
    private val client = OkHttpClient()

    fun start() {
        if (!listening()) {
            val process = ProcessBuilder("node", "stubs/server/server.js").inheritIO().start()
            Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
            waitUntil(15_000) { listening() }
        }
        control("reset", "{}")
    }

    /** Posts [json] to the server's test control /stub/[path]. */
    fun control(path: String, json: String): String {
        val body = RequestBody.create(MediaType.parse("application/json"), json)
        client.newCall(Request.Builder().url("${apiBaseUrl}stub/$path").post(body).build()).execute().use {
            return it.body()!!.string()
        }
    }

    private fun listening() = try {
        Socket("localhost", port).close(); true
    } catch (e: Exception) {
        false
    }
}

/**
 * Runs the main looper (where Retrofit delivers) until [done] holds.
 */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
