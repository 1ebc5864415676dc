/*
 * One parameterless Retrofit GET that fetches upcoming programs as a CoreUpcomingQuizModel.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.CoreUpcomingQuizModel

import retrofit2.Call
import retrofit2.http.GET

interface UpcomingProgramInterface {

    @GET("/v2/program/upcoming")
    fun getUpcomingPrograms(): Call<CoreUpcomingQuizModel>

}
