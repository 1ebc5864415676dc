/*
 * Sends a new bank account to the withdraw service and reports the outcome to the screen.
 * createAccount shows loading, wraps the four fields in BodyCreateBankAccount and enqueues a
 * Retrofit call on a WithdrawServiceInterface built from RestService. Each path then calls
 * hideLoading followed by either showSuccessAdded or showError. The current user is only checked
 * for presence and is not put into the request.
 */
package me.obviza.studios.library.presenters.withdraw.account.create

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.WithdrawServiceInterface
import me.obviza.studios.library.entites.BodyCreateBankAccount
import me.obviza.studios.library.entites.CoreBankAccountModel
import me.obviza.studios.library.presenters.program.program.AccountCreateContract

class AccountCreatePresenter(val screen: AccountCreateContract.Screen) : AccountCreateContract.Presenter {
    override fun createAccount(accountName: String, accountNumber: String, bankName: String, citizenId: String) {
        // Loading is shown before the user check; the request is sent only when UserProfileManager
        // returns a user, else the loading ends in the error.
        screen.showLoading()
        val currentUser = UserProfileManager.getUser()
        currentUser?.let {
            val account = BodyCreateBankAccount(accountName, accountNumber, bankName, citizenId)
            // A new service proxy is created on every call instead of being kept in a field.
            val service = RestService.getInstance().create(WithdrawServiceInterface::class.java)
            service.createBankAccount(account).enqueue(object : Callback<CoreBankAccountModel> {
                override fun onFailure(call: Call<CoreBankAccountModel>?, t: Throwable?) {
                    screen.hideLoading()
                    screen.showError()
                }

                override fun onResponse(call: Call<CoreBankAccountModel>?, response: Response<CoreBankAccountModel>?) {
                    screen.hideLoading()
                    // A response counts as success only when its body has non-null data. For a
                    // non-2xx status Retrofit gives a null body, so that case goes to showError,
                    // as does a 2xx body without data.
                    val data = response?.body()?.data
                    if (data != null) {
                        screen.showSuccessAdded(data)
                    } else {
                        screen.showError()
                    }

                }

            })
        } ?: run {
            screen.hideLoading()
            screen.showError()
        }
    }
}
