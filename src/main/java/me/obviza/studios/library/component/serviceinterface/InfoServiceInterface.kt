/*
 * Retrofit declarations for read-only info endpoints. The all-time and weekly leaderboard calls
 * share the CoreLeaderModel response type, and level-bonus returns CoreLevelBonusModel.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.CoreLeaderModel
import me.obviza.studios.library.entites.CoreLevelBonusModel

import retrofit2.Call
import retrofit2.http.GET

interface InfoServiceInterface {
    @GET("/v2/info/leaderboard")
    fun getLeadersAllTime(): Call<CoreLeaderModel>

    @GET("/v2/info/leaderboard/weekly")
    fun getLeadersWeekly(): Call<CoreLeaderModel>

    @GET("/v2/info/level-bonus")
    fun getLevelBonus(): Call<CoreLevelBonusModel>
}
