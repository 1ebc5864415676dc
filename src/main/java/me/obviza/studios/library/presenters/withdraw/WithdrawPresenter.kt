/*
 * Runs the network work for the withdrawal screen: it loads bank accounts, submits a withdrawal
 * and reloads the user profile. Each request needs a current user from UserProfileManager, builds
 * a Retrofit service through RestService, and reports to the WithdrawContract.Screen from
 * asynchronous callbacks. A successful withdrawal chains into refreshUser. That means the loading
 * indicator shown by withdraw stays visible across both requests, and the success dialog appears
 * only after the fresh profile has been saved.
 */
package me.obviza.studios.library.presenters.withdraw

import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.ERROR_CODE_CHEAT_USER
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.component.serviceinterface.WithdrawServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.entites.BodyWithdraw
import me.obviza.studios.library.entites.CoreBankAccountListModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.CoreWithdrawModel
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.program.program.WithdrawContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawPresenter(val screen: WithdrawContract.Screen) : WithdrawContract.Presenter {
    /**
     * When no user is signed in, the screen gets no callback at all.
     */
    override fun getBankAccounts() {
        if (UserProfileManager.getUser() != null) {
            val api = RestService.getInstance().create(WithdrawServiceInterface::class.java)
            // A network failure, a body without data or an empty account list all lead to the
            // add-account prompt. The screen therefore shows either a list or that prompt.
            api.getBankAccount().enqueue(object : Callback<CoreBankAccountListModel> {
                override fun onFailure(call: Call<CoreBankAccountListModel>?, t: Throwable?) {
                    screen.showAddBankAccount()
                }

                override fun onResponse(call: Call<CoreBankAccountListModel>?, response: Response<CoreBankAccountListModel>?) {
                    val coreData = response?.body()?.data
                    coreData?.let { bankData ->
                        if (bankData.bankAccounts?.isNotEmpty() == true) {
                            val accounts = bankData.bankAccounts.map {
                                BankAccount.fromBankAccountData(it)
                            }
                            screen.showBankAccountList(accounts)
                        } else {
                            screen.showAddBankAccount()
                        }
                    } ?: kotlin.run {
                        screen.showAddBankAccount()
                    }
                }
            })
        }
    }

    override fun withdraw(amount: Double, bankAccountId: String) {
        screen.showLoading()
        UserProfileManager.getUser()?.let {
            val api = RestService.getInstance().create(WithdrawServiceInterface::class.java)
            // The request carries the chosen account id, the amount and the current user's email.
            val body = BodyWithdraw(bankAccountId, amount, it.email)
            api.withdraw(body).enqueue(object : Callback<CoreWithdrawModel> {
                override fun onFailure(call: Call<CoreWithdrawModel>?, t: Throwable?) {
                    screen.hideLoading()
                    screen.showError()
                }

                override fun onResponse(call: Call<CoreWithdrawModel>?, response: Response<CoreWithdrawModel>?) {
                    val coreData = response?.body()?.data
                    // Only a body that carries data counts as success. In that case loading stays
                    // visible until refreshUser completes.
                    coreData?.let {
                        refreshUser()
                    } ?: kotlin.run {
                        screen.hideLoading()
                        val errorData = response?.errorBody()?.toErrorData()
                        // When no error data can be read from the error body, the code becomes -1
                        // and the generic error is shown.
                        val errorCode = errorData?.code ?: -1
                        when (errorCode) {
                            // Only the cheat-user code shows the server's message, and only when
                            // the server sent one. Otherwise the generic error is shown.
                            ERROR_CODE_CHEAT_USER -> {
                                val errorMessage = errorData?.message
                                errorMessage?.let { msg ->
                                    screen.showError(msg)
                                } ?: kotlin.run {
                                    screen.showError()
                                }
                            }
                            else -> {
                                screen.showError()
                            }
                        }
                    }
                }
            })
        }
        // Tracked once per call, right after the request is enqueued. This happens before any
        // response arrives and whether or not a user is signed in.
        EventTracking.track("Cash out")
    }

    /**
     * Any completion hides the loading indicator. Only a response with data saves the user,
     * refreshes the screen and shows the success dialog. A failure shows the generic error, and a
     * response without data shows nothing more.
     */
    override fun refreshUser() {
        if (UserProfileManager.getUser() != null) {
            val api = RestService.getInstance().create(UserServiceInterface::class.java)
            api.getUserProfile().enqueue(object : Callback<CoreUserModel> {
                override fun onFailure(call: Call<CoreUserModel>?, t: Throwable?) {
                    screen.hideLoading()
                    screen.showError()
                }

                override fun onResponse(call: Call<CoreUserModel>?, response: Response<CoreUserModel>?) {
                    screen.hideLoading()
                    val coreData = response?.body()?.data
                    coreData?.let {
                        val user = User.fromUserData(coreData)
                        // The profile is saved before the screen is told to refresh, so anything
                        // read from UserProfileManager afterwards is the new profile.
                        UserProfileManager.saveCurrentUser(user)
                        screen.refreshUser()
                        screen.showSuccessDialog()
                    }
                }
            })
        }
    }
}
