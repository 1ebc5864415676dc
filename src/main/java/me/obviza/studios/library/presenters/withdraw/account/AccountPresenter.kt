/*
 * Loads the current user's bank accounts from the withdraw service and reports the result to a
 * screen. getBankAccounts shows loading and enqueues a Retrofit call. When the call finishes it
 * hides loading, then shows either the converted list or the blank state.
 */
package me.obviza.studios.library.presenters.withdraw.account

import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.WithdrawServiceInterface
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.entites.CoreBankAccountListModel
import me.obviza.studios.library.presenters.program.program.AccountContract

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AccountPresenter(val screen: AccountContract.Screen) : AccountContract.Presenter {

    override fun getBankAccounts() {
        this.screen.showLoading()
        // A request is made only when a user is set; without one the loading is hidden.
        if (UserProfileManager.user != null) {
            RestService.getInstance().create(WithdrawServiceInterface::class.java)
                .getBankAccount()
                .enqueue(object : Callback<CoreBankAccountListModel> {
                    // Network errors end here and clear the list rather than leaving earlier rows
                    // on screen.
                    override fun onFailure(call: Call<CoreBankAccountListModel>?, t: Throwable?) {
                        screen.hideLoading()
                        screen.showBlankBankAccount()
                    }

                    override fun onResponse(
                        call: Call<CoreBankAccountListModel>?,
                        response: Response<CoreBankAccountListModel>?
                    ) {
                        screen.hideLoading()
                        // This is null when the response, its body or its data is missing, and the
                        // blank state follows. Retrofit gives a null body for a non-success
                        // status.
                        val bankAccountDataList = response?.body()?.data?.bankAccounts
                        if (bankAccountDataList == null || bankAccountDataList.isEmpty()) {
                            screen.showBlankBankAccount()
                        } else {
                            // Each raw entry is mapped with BankAccount.fromBankAccountData, in
                            // the order the server sent them.
                            val bankAccountList = arrayListOf<BankAccount>()
                            bankAccountDataList.forEach {
                                bankAccountList.add(BankAccount.fromBankAccountData(it))
                            }

                            screen.showBankAccountList(bankAccountList)
                        }
                    }
                })
        } else {
            // Without this call, the spinner shown above would stay visible. The list itself is
            // left as it was.
            screen.hideLoading()
        }
    }
}
