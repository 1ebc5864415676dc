/*
 * The presenter loads bank accounts, withdraws an amount to one account chosen by id, and reloads
 * the user. The screen mirrors each outcome.
 */
package me.obviza.studios.library.presenters.program.program

import androidx.annotation.StringRes
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount

interface WithdrawContract {

    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showBankAccountList(bankAccountList: List<BankAccount>)
        fun showAddBankAccount()
        /**
         * Called with no argument, this shows the generic technical error string.
         */
        fun showError(@StringRes stringRes: Int = R.string.Common_TechnicalError_Alert)
        fun showError(txt: String)
        fun showSuccessDialog()
        fun refreshUser()
    }

    interface Presenter {
        fun getBankAccounts()
        fun withdraw(amount: Double, bankAccountId: String)
        fun refreshUser()
    }
}
