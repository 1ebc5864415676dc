/*
 * Holds a single LevelUpData in memory, backed by a JSON string in shared preferences under
 * prefKey. get loads it lazily from preferences, save writes the preference and then updates the
 * cache, and delete clears both.
 */
package me.obviza.studios.library.commons

import com.google.gson.Gson
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.presenters.ObvizaApplication

object UserLevelUpManager {
    private val prefKey = "userLevelUpPref"
    private var levelUpData: LevelUpData? = null

    /**
     * When nothing is stored, load leaves the field null, so every later get reads preferences
     * again and returns null.
     */
    fun get(): LevelUpData? {
        if (levelUpData == null) {
            load()
        }
        return levelUpData
    }

    fun save(levelUpData: LevelUpData) {
        val json = Gson().toJson(levelUpData)

        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, json)

        // The qualified name is needed because the parameter shadows the field.
        UserLevelUpManager.levelUpData = levelUpData
    }

    private fun load() {
        val gson = Gson()

        val json = SharePrefs.getString(ObvizaApplication.getInstance(), prefKey, null)
        // A missing key returns the null default, which leaves the cache empty.
        if (json != null) {
            levelUpData = gson.fromJson(json, LevelUpData::class.java)
        }
    }

    fun delete() {
        levelUpData = null
        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, null)
    }
}
