package me.obviza.studios.library.presenters.program.program

import me.obviza.studios.library.entites.BankAccount

interface AccountContract {
    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showBlankBankAccount()
        /**
         * Entries may be null, so the screen has to tolerate null items.
         */
        fun showBankAccountList(bankAccountList: List<BankAccount>)
    }

    interface Presenter {
        fun getBankAccounts()
    }
}
