/*
 * One Retrofit endpoint that posts a BodyJoinProgramRequest, serialized by the configured
 * converter, and reads the result as CoreJoinProgramModel.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.BodyJoinProgramRequest
import me.obviza.studios.library.entites.CoreJoinProgramModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface JoinProgramInterface {
    @POST("/v2/program/join")
    fun joinProgram(@Body body: BodyJoinProgramRequest): Call<CoreJoinProgramModel>
}
