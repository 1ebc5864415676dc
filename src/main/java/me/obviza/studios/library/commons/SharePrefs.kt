/*
 * Wraps the app's default SharedPreferences in static helpers that Java can call as plain static
 * methods. Each call looks up the preferences again from the given context. Writes go through an
 * editor that is committed with apply, and reads fall back to the caller's default.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.preference.PreferenceManager
import kotlin.jvm.JvmStatic

object SharePrefs {

    @JvmStatic
    fun <T> setPreference(context: Context, key: String, value: T) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()

        // Only String, Int, Boolean, Long and Float values are stored. Any other type, such as
        // Double, matches no branch, so apply then commits no change.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
        }
        editor.apply()
    }

    @JvmStatic
    fun setPreference(context: Context, key: String, value: HashSet<String>?) {
        val editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
        // Passing a null set removes the key, as SharedPreferences.Editor defines.
        editor.putStringSet(key, value)
        editor.apply()
    }

    @JvmStatic
    fun getString(context: Context, key: String, defValue: String?): String? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Reading a key that was stored as another type throws ClassCastException. The same holds
        // for the getters below.
        return preferences.getString(key, defValue)
    }

    @JvmStatic
    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getBoolean(key, defValue)
    }

    @JvmStatic
    fun getInt(context: Context, key: String, defValue: Int): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getInt(key, defValue)
    }

    @JvmStatic
    fun getLong(context: Context, key: String, defValue: Long): Long {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        return preferences.getLong(key, defValue)
    }

    @JvmStatic
    fun getStringSet(context: Context, key: String, defValue: Set<String>?): Set<String> {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // When the key is missing and the default is null, the caller gets an empty set instead of
        // null.
        return preferences.getStringSet(key, defValue) ?: emptySet()
    }

    @JvmStatic
    fun delete(context: Context) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Clears every key in the default preferences file, including keys that code outside this
        // object wrote.
        preferences.edit().clear().apply()
    }
}
