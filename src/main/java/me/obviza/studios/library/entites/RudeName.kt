/*
 * Gson maps the JSON "blacklist" boolean into the isBlacklist property.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class RudeName(@SerializedName("blacklist") val isBlacklist: Boolean)
