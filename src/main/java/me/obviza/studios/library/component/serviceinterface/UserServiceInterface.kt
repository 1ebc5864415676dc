/*
 * Retrofit declarations for the user's profile, tokens, promo and referral codes, journey, streak
 * and extra-life data. Three methods PUT to the same profile path and differ only in their body
 * and response types. Apart from those, the file holds GETs, POSTs with serialized bodies, one
 * form-encoded field, one multipart upload and two POSTs with no body.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.BodyInputReferralRequest
import me.obviza.studios.library.entites.BodyRoundActive
import me.obviza.studios.library.entites.BodyTransformStreak
import me.obviza.studios.library.entites.BodyUpdateProfile
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.BodyUpdateUserLanguageRequest
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreJourneyModel
import me.obviza.studios.library.entites.CorePromoCodeModel
import me.obviza.studios.library.entites.CoreReferralModel
import me.obviza.studios.library.entites.CoreRoundActiveModel
import me.obviza.studios.library.entites.CoreRoundActiveResetModel
import me.obviza.studios.library.entites.CoreRudeNameModel
import me.obviza.studios.library.entites.CoreStreakTransformModel
import me.obviza.studios.library.entites.CoreUpdateProfileModel
import me.obviza.studios.library.entites.CoreUploadProfileModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.Journey

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface UserServiceInterface {

    @GET("/v2/user/profile")
    fun getUserProfile(): Call<CoreUserModel>

    @Multipart
    @POST("/v2/user/upload/profile-image")
    fun uploadUserImage(@Part bodyList: MutableList<MultipartBody.Part>): Call<CoreUploadProfileModel>

    /**
     * This call has no parameters, so any credential the refresh needs must travel in the request
     * headers.
     */
    @GET("/v2/user/access-token/refresh")
    fun refreshAccessToken(): Call<CoreAccessTokenModel>

    @PUT("/v2/user/profile")
    fun updateUserProfile(@Body body: BodyUpdateProfile): Call<CoreUpdateProfileModel>

    /**
     * RUDE_NAME is a fixed path segment, not a parameter.
     */
    @GET("/v2/user/blacklist/RUDE_NAME")
    fun checkRudeName(): Call<CoreRudeNameModel>

    @FormUrlEncoded
    @POST("/v2/user/promo-code/apply")
    fun fillPromotionCode(@Field("promo_code") promoCode: String): Call<CorePromoCodeModel>

    @POST("/v2/user/referral")
    fun fillReferralCode(@Body body: BodyInputReferralRequest): Call<CoreReferralModel>

    /**
     * Same verb and path as updateUserProfile; only the body type differs, and the response is
     * read as CoreDefaultModel.
     */
    @PUT("/v2/user/profile")
    fun updateUserLanguage(@Body body: BodyUpdateUserLanguageRequest): Call<CoreDefaultModel>

    /**
     * A third PUT to the profile path, again told apart from the other two only by its body class.
     */
    @PUT("/v2/user/profile")
    fun updateUserFCMToken(@Body body: BodyUpdateUserFCMTokenRequest): Call<CoreDefaultModel>

    /**
     * The body is the Journey entity itself rather than a Body-prefixed request wrapper.
     */
    @POST("/v2/user/journey")
    fun sendJourney(@Body body: Journey): Call<CoreJourneyModel>

    @POST("/v2/user/streak/active")
    fun checkInRoundActive(@Body body: BodyRoundActive): Call<CoreRoundActiveModel>

    /**
     * This is a POST with no body parameter, so Retrofit sends an empty request body.
     */
    @POST("/v2/user/streak/reset")
    fun resetRoundActive(): Call<CoreRoundActiveResetModel>

    @POST("/v2/user/streak/transform")
    fun getTransformStreak(@Body body: BodyTransformStreak): Call<CoreStreakTransformModel>

    /**
     * Also a POST with no body; the response is read as CoreDefaultModel.
     */
    @POST("/v2/user/extra-life/spent")
    fun spentExtraLife(): Call<CoreDefaultModel>
}
