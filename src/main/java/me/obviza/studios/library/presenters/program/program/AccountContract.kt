/*
 * Pairs a bank-account list screen, which has a separate empty state, with a presenter that loads
 * the accounts on request.
 */
package me.obviza.studios.library.presenters.program.program

import me.obviza.studios.library.entites.BankAccount

interface AccountContract {
    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showBlankBankAccount()
        fun showBankAccountList(bankAccountList: List<BankAccount>)
    }

    interface Presenter {
        fun getBankAccounts()
    }
}
