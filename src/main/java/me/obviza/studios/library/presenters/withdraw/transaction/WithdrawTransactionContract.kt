/*
 * Pairs the screen's display calls with the presenter's requests: the presenter loads and sorts
 * transactions, then tells the screen which sections, empty state or web page to show.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import me.obviza.studios.library.entites.Transaction

interface WithdrawTransactionContract {
    interface Screen {
        fun showInProgress(list: List<Transaction>)

        fun showSuccess(list: List<Transaction>)

        fun showFailed(list: List<Transaction>)

        fun showEmpty()

        fun hideLoading()

        fun startPaperIdentifyActivity()
    }

    interface Presenter {
        fun getTransactions()

        fun onItemClick(transaction: Transaction)
    }
}
