/*
 * Two parameterless Retrofit GETs, one for remote config and one for settings, each returning its
 * own Core model.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.CoreRemoteConfigModel
import me.obviza.studios.library.entites.CoreSettingsModel

import retrofit2.Call
import retrofit2.http.GET

interface PreServiceInterface {

    @GET("/v2/info/remote-config")
    fun getRemoteConfig(): Call<CoreRemoteConfigModel>

    @GET("/v2/settings")
    fun getSettings(): Call<CoreSettingsModel>

}
