/*
 * Sends edit and delete requests for a bank account to the withdraw service and turns the result
 * into AccountEditContract.Screen calls. Both methods follow the same order: showLoading, a check
 * that UserProfileManager has a user, an enqueued Retrofit call, then hideLoading and one outcome
 * call. Error text comes from the server's error body through toErrorData when one is present.
 * Otherwise an empty string is passed, which leaves the screen to choose its default text.
 */
package me.obviza.studios.library.presenters.withdraw.account.edit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.WithdrawServiceInterface
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.entites.BodyEditBankAccount
import me.obviza.studios.library.entites.CoreBankAccountModel
import me.obviza.studios.library.presenters.program.program.AccountEditContract

class AccountEditPresenter(val screen: AccountEditContract.Screen) : AccountEditContract.Presenter {
    override fun editAccount(id: String, accountName: String, accountNumber: String, bankName: String, citizenId: String) {
        screen.showLoading()
        val currentUser = UserProfileManager.getUser()
        // The request is made only when there is a current user; otherwise the loading ends in the
        // generic error.
        currentUser?.let {
            val account = BodyEditBankAccount(id, accountName, accountNumber, bankName, citizenId)
            val service = RestService.getInstance().create(WithdrawServiceInterface::class.java)
            service.editBankAccount(account).enqueue(object : Callback<CoreBankAccountModel> {
                override fun onFailure(call: Call<CoreBankAccountModel>?, t: Throwable?) {
                    screen.hideLoading()
                    // A transport failure has no server message, so "" makes the screen show its
                    // generic text.
                    screen.showError("")
                }

                override fun onResponse(call: Call<CoreBankAccountModel>?, response: Response<CoreBankAccountModel>?) {
                    screen.hideLoading()
                    // Success is decided only by non-null data in the parsed body. The data itself
                    // is not passed to the screen.
                    val data = response?.body()?.data
                    if (data != null) {
                        screen.showEditSuccess()
                    } else {
                        // For a non-2xx response the error body holds the server's payload, and
                        // its parsed message is shown if present. A null anywhere along this chain
                        // gives "".
                        val errorMessage = response?.errorBody()?.toErrorData()?.message ?: ""
                        screen.showError(errorMessage)
                    }

                }

            })
        } ?: run {
            screen.hideLoading()
            screen.showError("")
        }
    }

    override fun deleteAccount(id: String) {
        screen.showLoading()
        val currentUser = UserProfileManager.getUser()
        // As in editAccount, the user is only checked for presence. The request carries just the
        // account id.
        currentUser?.let {
            val service = RestService.getInstance().create(WithdrawServiceInterface::class.java)
            service.deleteBankAccount(id).enqueue(object : Callback<CoreBankAccountModel> {
                override fun onFailure(call: Call<CoreBankAccountModel>?, t: Throwable?) {
                    screen.hideLoading()
                    screen.showError("")
                }

                override fun onResponse(call: Call<CoreBankAccountModel>?, response: Response<CoreBankAccountModel>?) {
                    screen.hideLoading()
                    // Only the presence of data matters here. Its contents are ignored before the
                    // screen finishes.
                    val data = response?.body()?.data
                    if (data != null) {
                        screen.showDeleteSuccess()
                    } else {
                        val errorMessage = response?.errorBody()?.toErrorData()?.message ?: ""
                        screen.showError(errorMessage)
                    }

                }

            })
        } ?: run {
            // Without a current user no request is sent, and the loading ends in the generic
            // error.
            screen.hideLoading()
            screen.showError("")
        }
    }
}
