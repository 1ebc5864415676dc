package me.obviza.studios.library

import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.User
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.io.File
import java.net.Socket
import java.net.URL
import java.time.Duration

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
            val hostPath = System.getProperty("host.path")
            val node = hostPath.split(File.pathSeparator).map { File(it, "node") }.first { it.canExecute() }
            val process = ProcessBuilder(node.path, "stubs/server/server.js").inheritIO().start()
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
 * Runs the main looper (where Retrofit and the coroutines deliver), its clock moving with real
 * time, until [done] holds.
 */
fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("timed out")
        if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
}

/**
 * Makes the Robolectric device a plain phone for the app's device check: it has a radio and a
 * release build (its command path, without su, is set by the build).
 */
fun usePlainPhone() {
    ShadowBuild.setRadioVersion("M8994F-2.6.42.5.03")
    ShadowBuild.setFingerprint("google/sailfish/sailfish:10/QP1A.190711.020/5800535:user/release-keys")
    ShadowBuild.setTags("release-keys")
}

/**
 * Puts user "me" with [fields] (JSON members, e.g. `"name":"Mia"`) on the stand-in server, logs in
 * as it through the app's own services and stores its profile as the signed-in user.
 */
fun signIn(fields: String = ""): User {
    StubServer.control("state", """{"users":{"me":{"facebook_token":"fb-me","email":"me@example.com"${if (fields.isEmpty()) "" else ",$fields"}}}}""")
    val rest = RestService.getInstance()
    rest.headerAccessToken = rest.create(LoginServiceInterface::class.java).login("fb-me").execute().body()!!.data!!.accessToken
    val user = User.fromUserData(rest.create(UserServiceInterface::class.java).getUserProfile().execute().body()!!.data!!)
    UserProfileManager.saveCurrentUser(user)
    return user
}

/** The stand-in server's record of user "me". */
fun serverUser(): JsonObject = JsonParser.parseString(StubServer.control("state", "{}")).asJsonObject["users"].asJsonObject["me"].asJsonObject
