/*
 * Stores a set of news items for each program as JSON in shared preferences, keyed by user and
 * program. Adding one item reads the stored set, adds to it and rewrites the whole set. Lookup by
 * id loads the full set and scans it.
 */
package me.obviza.studios.library.commons.live.mode.news

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.LiveNewsData
import me.obviza.studios.library.presenters.ObvizaApplication

class LiveNewsPrefManager {
    /**
     * With user "7" and program "p1" the key is "7_Programs_News_p1". With no user, every program
     * shares "NewsPrefKey", so their lists overwrite each other.
     */
    private fun getPrefKey(programId: String): String {
         val user = UserProfileManager.getUser()
        return if (user != null) {
            user.userId + "_Programs_News_" + programId
        } else "NewsPrefKey"
    }

    fun save(programId: String, newsDataList: Set<LiveNewsData>) {
        val json = Gson().toJson(newsDataList)
        SharePrefs.setPreference(ObvizaApplication.getInstance(), getPrefKey(programId), json)
    }

    fun save(programId: String, newsData: LiveNewsData) {
        val newsList = getNewsList(programId)
        newsList.add(newsData)
        save(programId, newsList)
    }

    operator fun get(programId: String,newsId: String): LiveNewsData? {
        // Returns the first item whose id matches, or null if none does.
        return getNewsList(programId).find {
            (newsId == it.id)
        }
    }

    fun getNewsList(programId: String): MutableSet<LiveNewsData> {
        val gson = Gson()
        val json: String? = SharePrefs.getString(ObvizaApplication.getInstance(), getPrefKey(programId), null)
        return if (json != null) {
            // For a Set type Gson builds a mutable set, which is why callers such as the
            // single-item save can add to it.
            val type = object : TypeToken<Set<LiveNewsData>>() {}.getType()
            gson.fromJson(json, type)
        } else mutableSetOf()
    }

    fun delete(programId: String) {
        SharePrefs.setPreference(ObvizaApplication.getInstance(),getPrefKey(programId) , null)
    }

}
