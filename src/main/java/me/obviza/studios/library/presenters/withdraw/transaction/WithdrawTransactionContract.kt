package me.obviza.studios.library.presenters.withdraw.transaction

import me.obviza.studios.library.entites.Transaction

/**
 * Pairs the activity (Screen) with the presenter (Presenter); all loading, section and empty-state
 * changes go through Screen.
 */
interface WithdrawTransactionContract {
    /**
     * Screen
     */
    interface Screen {
        // show in processing section
        fun showInProgress(list: List<Transaction>)

        // show success section
        fun showSuccess(list: List<Transaction>)

        // show failed section
        fun showFailed(list: List<Transaction>)

        // show empty
        fun showEmpty()

        // hide loading
        fun hideLoading()

        // start paper identity activity
        fun startPaperIdentifyActivity()
    }

    /**
     * Presenter
     */
    interface Presenter {
        // get transactions
        fun getTransactions()

        // on item click
        fun onItemClick(transaction: Transaction)
    }
}
