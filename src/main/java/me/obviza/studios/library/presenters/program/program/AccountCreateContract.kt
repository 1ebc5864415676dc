/*
 * For adding a bank account, the presenter takes four entered fields and the screen gets back
 * either the created record or a bare error.
 */
package me.obviza.studios.library.presenters.program.program

import me.obviza.studios.library.entites.BankAccountData

interface AccountCreateContract {
    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showSuccessAdded(data: BankAccountData)
        fun showError()
    }

    interface Presenter {
        fun createAccount(accountName: String, accountNumber: String, bankName: String, citizenId: String)
    }
}
