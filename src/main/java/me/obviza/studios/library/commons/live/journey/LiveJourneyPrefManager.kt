/*
 * Keeps live-program journey records per quiz as one Gson-serialized map in shared preferences,
 * under a key tied to the current user. Each save or delete reads the whole map through
 * journeyMap, changes one entry and writes the whole map back; nothing is cached between calls. If
 * reading the stored JSON throws, the stored value is cleared and an empty map is returned.
 */
package me.obviza.studios.library.commons.live.journey

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.obviza.studios.library.commons.SharePrefs
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.LiveProgramJourneyData
import me.obviza.studios.library.presenters.ObvizaApplication

class LiveJourneyPrefManager {
    /**
     * Recomputed on every access, so a user change switches storage: user id "42" gives
     * "JourneyPrefKey42", and no user gives the shared "JourneyPrefKey".
     */
    private val prefKey: String
        get() {
            val user = UserProfileManager.getUser()
            return if (user != null) {
                "JourneyPrefKey" + user.userId
            } else "JourneyPrefKey"
        }

    fun save(journey: LiveProgramJourneyData) {
        val map = journeyMap
        // A second save with the same quizId replaces the earlier entry.
        map[journey.quizId] = journey
        val json = Gson().toJson(map)
        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, json)
    }


    operator fun get(quizId: String): LiveProgramJourneyData? {
        val map = journeyMap
        return map[quizId]
    }

    fun delete(quizId: String) {
        val map = journeyMap
        map.remove(quizId)
        val json = Gson().toJson(map)
        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, json)
    }

    val journeyMap: HashMap<String, LiveProgramJourneyData>
        get() {
            try {
                val gson = Gson()
                val json: String? = SharePrefs.getString(ObvizaApplication.getInstance(), prefKey, null)
                return if (json != null) {
                    // The map type is built at runtime because Gson needs the generic arguments to
                    // deserialize the values as LiveProgramJourneyData.
                    val type = object : TypeToken<HashMap<String?, LiveProgramJourneyData?>?>() {}.getType()
                    gson.fromJson(json, type)
                } else HashMap<String, LiveProgramJourneyData>()
            } catch (e: Exception) {
                //error occur -> delete data, it is corrupted
                delete()
            }
            // Reached only after the catch branch has cleared the corrupted value.
            return HashMap<String, LiveProgramJourneyData>()
        }

    fun delete() {
        SharePrefs.setPreference(ObvizaApplication.getInstance(), prefKey, null)
    }
}
