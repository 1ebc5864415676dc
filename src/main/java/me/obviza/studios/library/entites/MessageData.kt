/*
 * Raw chat message that Gson fills from snake_case JSON keys; the nullable isAdmin and level get
 * defaults of false and FRESHMAN in Message.fromMessageData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class MessageData(
    @SerializedName(value = "message")
    val message: String = "",
    @SerializedName(value = "sender_id")
    val senderId: String = "",
    @SerializedName(value = "profile_url")
    val profileUrl: String = "",
    @SerializedName(value = "name")
    val name: String = "",
    @SerializedName(value = "is_admin")
    val isAdmin: Boolean?,
    @SerializedName(value = "level")
    val level: String?
)
