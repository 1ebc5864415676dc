/*
 * Covers changing or removing one bank account picked by id. Unlike the create contract, errors
 * reach the screen as a message string.
 */
package me.obviza.studios.library.presenters.program.program

interface AccountEditContract {
    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showEditSuccess()
        fun showDeleteSuccess()
        fun showError(errorMessage: String)
    }

    interface Presenter {
        fun editAccount(id: String, accountName: String, accountNumber: String, bankName: String, citizenId: String)
        fun deleteAccount(id: String)
    }
}
