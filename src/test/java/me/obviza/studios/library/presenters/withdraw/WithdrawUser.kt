package me.obviza.studios.library.presenters.withdraw

import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.LoginServiceInterface
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.User
import org.json.JSONObject

/**
 * Starts the stand-in server, signs a user in through the app's login call, merges [state] into the
 * server's record of that user (balance, bank accounts, withdrawals...) and stores the user as the app does.
 */
fun signInWith(state: String = "{}"): String {
    StubServer.start()
    val rest = RestService.getInstance()
    rest.headerAccessToken = rest.create(LoginServiceInterface::class.java).login("fb-withdraw", "withdraw@example.com").execute().body()!!.data!!.accessToken
    val users = rest.create(UserServiceInterface::class.java)
    val id = users.getUserProfile().execute().body()!!.data!!.userId
    StubServer.control("state", """{"users":{"$id":$state}}""")
    UserProfileManager.saveCurrentUser(User.fromUserData(users.getUserProfile().execute().body()!!.data!!))
    return id
}

/** The server's record of user [id]. */
fun serverUser(id: String): JSONObject = JSONObject(StubServer.control("state", "{}")).getJSONObject("users").getJSONObject(id)

const val KBANK = """{"account_id":"ba1","account_name":"Jane Doe","account_number":"1234567890","bank_name":"Kasikornbank","national_number":"1100700000001"}"""
const val SCB = """{"account_id":"ba2","account_name":"Jane Doe","account_number":"5550001111","bank_name":"Siam Commercial Bank","national_number":"1100700000001"}"""
