/*
 * Retrofit declarations for withdrawals and bank accounts. The /v2/withdrawal path takes a GET
 * read as CoreTransactionModel and a POST that sends a BodyWithdraw. The /v2/bank-account path is
 * used with GET, POST, PUT and DELETE, and create, edit and delete all return
 * CoreBankAccountModel.
 */
package me.obviza.studios.library.component.serviceinterface

import me.obviza.studios.library.entites.BodyCreateBankAccount
import me.obviza.studios.library.entites.BodyEditBankAccount
import me.obviza.studios.library.entites.BodyWithdraw
import me.obviza.studios.library.entites.CoreBankAccountListModel
import me.obviza.studios.library.entites.CoreBankAccountModel
import me.obviza.studios.library.entites.CoreTransactionModel
import me.obviza.studios.library.entites.CoreWithdrawModel

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT

interface WithdrawServiceInterface {

    @GET("/v2/withdrawal")
    fun getWithdraw(): Call<CoreTransactionModel>

    @POST("/v2/withdrawal")
    fun withdraw(@Body body: BodyWithdraw): Call<CoreWithdrawModel>

    @GET("/v2/bank-account")
    fun getBankAccount(): Call<CoreBankAccountListModel>

    @POST("/v2/bank-account")
    fun createBankAccount(@Body body: BodyCreateBankAccount): Call<CoreBankAccountModel>

    @PUT("/v2/bank-account")
    fun editBankAccount(@Body body: BodyEditBankAccount): Call<CoreBankAccountModel>

    @FormUrlEncoded
    @HTTP(method = "DELETE", path = "/v2/bank-account", hasBody = true)
    fun deleteBankAccount(@Field("account_id") id: String): Call<CoreBankAccountModel>
}
