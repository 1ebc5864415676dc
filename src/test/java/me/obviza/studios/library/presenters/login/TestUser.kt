package me.obviza.studios.library.presenters.login

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.User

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
