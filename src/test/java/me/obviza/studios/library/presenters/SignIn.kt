package me.obviza.studios.library.presenters

import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.User

/**
 * Signs a user in through the app's own login call against the stand-in server and stores the
 * profile as the app does; [serverFields] (JSON members) are then set on that user in the server.
 */
fun signIn(serverFields: String = ""): User {
    val rest = RestService.getInstance()
    rest.headerAccessToken = rest.create(LoginServiceInterface::class.java).login("fb-area", "area@example.com").execute().body()!!.data!!.accessToken
    val users = rest.create(UserServiceInterface::class.java)
    var user = User.fromUserData(users.getUserProfile().execute().body()!!.data!!)
    if (serverFields.isNotEmpty()) {
        StubServer.control("state", """{"users":{"${user.userId}":{$serverFields}}}""")
        user = User.fromUserData(users.getUserProfile().execute().body()!!.data!!)
    }
    UserProfileManager.saveCurrentUser(user)
    return user
}

/** The stand-in server's stored record of [user]. */
fun serverUser(user: User): com.google.gson.JsonObject =
    com.google.gson.JsonParser.parseString(StubServer.control("state", "{}")).asJsonObject
        .getAsJsonObject("users").getAsJsonObject(user.userId)
