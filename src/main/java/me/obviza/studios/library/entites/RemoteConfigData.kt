/*
 * Gson maps the remote config JSON keys for Android version codes and maintenance status onto
 * these fields.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class RemoteConfigData(
    @SerializedName("android_version_code") val versionCode: Int,
    @SerializedName("forced_android_version_code") val forceVersionCode: Int,
    @SerializedName("maintenance_status") val isMaintenance: Boolean
)
