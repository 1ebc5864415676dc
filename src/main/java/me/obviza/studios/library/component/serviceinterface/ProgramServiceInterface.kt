/*
 * Retrofit POST declarations for actions during a program: answering, claiming a win or an extra
 * life, sending a broadcast message and sending a survey opinion. Each method takes a typed body
 * object serialized by the configured converter. answer returns CoreAnswerModel, while the other
 * four share CoreDefaultModel, so only answer's reply carries a type of its own.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.BodyAnswerRequest
import me.obviza.studios.library.entites.BodyClaimExtraLifeRequest
import me.obviza.studios.library.entites.BodyClaimWinnerRequest
import me.obviza.studios.library.entites.BodyMessageRequest
import me.obviza.studios.library.entites.BodySurveyRequest
import me.obviza.studios.library.entites.CoreAnswerModel
import me.obviza.studios.library.entites.CoreDefaultModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface ProgramServiceInterface {

    @POST("/v2/program/answer")
    fun answer(@Body body: BodyAnswerRequest): Call<CoreAnswerModel>

    @POST("/v2/program/claim/winner")
    fun claimWinner(@Body body: BodyClaimWinnerRequest): Call<CoreDefaultModel>

    @POST("/v2/program/claim/extra-life")
    fun claimExtraLife(@Body body: BodyClaimExtraLifeRequest): Call<CoreDefaultModel>

    @POST("/v2/program/broadcast/message")
    fun sendMessage(@Body body: BodyMessageRequest): Call<CoreDefaultModel>

    @POST("/v2/program/survey/opinion")
    fun sendSurvey(@Body body: BodySurveyRequest): Call<CoreDefaultModel>
}
