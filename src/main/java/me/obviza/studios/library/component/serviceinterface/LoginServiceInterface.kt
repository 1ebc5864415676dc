/*
 * Retrofit declarations for sign-in. Phone login posts a number together with a verification code,
 * requestOTP posts the number alone, the Facebook calls post a token or an auth code, and signUp
 * sends a serialized body. Methods marked @FormUrlEncoded send their @Field values as form fields.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.BodySignUp
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreVerifiedOTPModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface LoginServiceInterface {

    @FormUrlEncoded
    @POST("/v2/user/login/mobile")
    fun loginPhoneNumber(@Field("mobile_number") phoneNo: String, @Field("verification_code") otp: String): Call<CoreAccessTokenModel>

    @FormUrlEncoded
    @POST("/v2/user/request-code")
    fun requestOTP(@Field("mobile_number") phoneNo: String): Call<CoreDefaultModel>

    /**
     * Unlike the other login calls, this one returns CoreVerifiedOTPModel rather than an
     * access-token model.
     */
    @FormUrlEncoded
    @POST("/v2/user/login/fbmobile")
    fun loginFacebookMobile(@Field("auth_code") fbAuthCode: String): Call<CoreVerifiedOTPModel>

    @POST("/v2/user/sign-up")
    fun signUp(@Body body: BodySignUp): Call<CoreAccessTokenModel>

    @FormUrlEncoded
    @POST("/v2/user/login/facebook")
    fun login(@Field("facebook_token") facebookToken: String): Call<CoreAccessTokenModel>

    /**
     * An overload on the same path that adds an email field; Kotlin chooses between the two login
     * methods by argument count.
     */
    @FormUrlEncoded
    @POST("/v2/user/login/facebook")
    fun login(@Field("facebook_token") facebookToken: String, @Field("email") email: String): Call<CoreAccessTokenModel>

}
