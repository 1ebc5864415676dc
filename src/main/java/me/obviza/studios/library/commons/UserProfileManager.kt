/*
 * Caches the signed-in User in memory and persists it as UserData JSON in shared preferences under
 * userPrefKey. saveCurrentUser also stores the user's language and sets the access-token header on
 * RestService. getUser and the user property load lazily on their first read. delete clears the
 * cache and the stored string, then resets LiveProgramAssistant.
 */
package me.obviza.studios.library.commons

import com.google.gson.Gson
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.entites.UserData
import me.obviza.studios.library.presenters.ObvizaApplication
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant

object UserProfileManager {
    private val userPrefKey = "userPref"
    private var userModel: User? = null


    /**
     * Without this name, the property getter would compile to getUser and clash on the JVM with
     * the getUser function below.
     */
    @get:JvmName("userProperty")
    val user: User? get() = getUser()

    fun getUser(): User? {
        if (userModel == null) {
            load()

        }
        return userModel
    }

    fun saveCurrentUser(user: User) {
        SettingsHelper.saveLanguage(ObvizaApplication.getInstance(), user.language)

        val userData = UserData.fromUser(user)
        val jsonUser = Gson().toJson(userData)

        SharePrefs.setPreference(ObvizaApplication.getInstance(), userPrefKey, jsonUser)
        userModel = user
        // The header is set only on save; load restores userModel without touching RestService.
        RestService.getInstance().headerAccessToken = user.accessToken
    }

    private fun load() {
        val gson = Gson()
        val jsonUser = SharePrefs.getString(ObvizaApplication.getInstance(), userPrefKey, "")
        if (jsonUser != null) {
            val userData = gson.fromJson(jsonUser,UserData::class.java)
            // An empty string, whether the missing-key default or the value delete writes, parses
            // to null in Gson, so userModel stays null.
            if(userData != null) {
                userModel = User.fromUserData(userData)
            }
        }

    }

    fun delete() {
        userModel = null
        SharePrefs.setPreference(ObvizaApplication.getInstance(), userPrefKey, "")
        LiveProgramAssistant.reset(true)
    }
}
