/*
 * Fetches the current user's withdrawals over Retrofit and turns them into display rows for the
 * screen. getTransactions runs only when a user profile exists. A failed call or an empty or
 * missing list goes straight to the empty state. Otherwise prepareList formats each item off the
 * main thread and sorts it by status into in-progress, successful and failed lists, then reports
 * those lists to the screen on the main thread. Clicks on rows come back through onItemClick.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.content.Context

import java.text.SimpleDateFormat

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.commons.formatDisplayBank
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.WithdrawServiceInterface
import me.obviza.studios.library.entites.CoreTransactionModel
import me.obviza.studios.library.entites.STATUS_APPROVED
import me.obviza.studios.library.entites.STATUS_REJECTED
import me.obviza.studios.library.entites.STATUS_TRANSFERRED
import me.obviza.studios.library.entites.STATUS_WAITING_FOR_REVIEW
import me.obviza.studios.library.entites.STATUS_WAITING_FOR_TRANSFER
import me.obviza.studios.library.entites.Transaction
import me.obviza.studios.library.entites.TransactionData

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawTransactionPresenter(val context: Context, val screen: WithdrawTransactionContract.Screen) :
    WithdrawTransactionContract.Presenter {

    /**
     * Created lazily and used only inside prepareList; the pattern gives day, month and four-digit
     * year joined by dashes.
     */
    private val dateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("dd-MM-yyyy")
    }

    override fun getTransactions() {
        // With no user, no request is made and no screen method is called, so the loader is left
        // as it is.
        if (UserProfileManager.user != null) {
            val request = RestService.getInstance().create(WithdrawServiceInterface::class.java)
                .getWithdraw()

            request.enqueue(object : Callback<CoreTransactionModel> {
                override fun onFailure(call: Call<CoreTransactionModel>?, t: Throwable?) {
                    // A network failure is shown the same way as having no transactions.
                    screen.hideLoading()

                    screen.showEmpty()
                }

                override fun onResponse(call: Call<CoreTransactionModel>?, response: Response<CoreTransactionModel>?) {
                    // Any null along the chain, such as an error response with no body, yields
                    // null and leads to the empty state.
                    val list = response?.body()?.data?.transactionList

                    if (!list.isNullOrEmpty()) {
                        prepareList(list)
                    } else {
                        screen.hideLoading()

                        screen.showEmpty()
                    }
                }
            })
        }
    }

    private fun prepareList(transactions: List<TransactionData>) {
        // Starts on the main thread so the screen calls at the end run there, while the loop below
        // switches to the IO dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            // These lists are filled only inside the withContext block and read only after it
            // returns, so the screen receives them complete.
            val inProgress = ArrayList<Transaction>()
            val success = ArrayList<Transaction>()
            val failed = ArrayList<Transaction>()

            withContext(Dispatchers.IO) {
                for (data in transactions) {
                    val date = dateFormat.format(data.updatedAt) ?: ""

                    // The sign is added per status below: every status but rejected gets a leading
                    // minus and rejected gets a plus, so a formatted amount of 50.00 becomes
                    // -50.00 or +50.00.
                    val amount = data.amount.toDisplayDecimalPrize()

                    // Waiting for review, waiting for transfer and approved all go to the
                    // in-progress list; a status matching none of the five branches is skipped and
                    // produces no row.
                    when (data.status) {
                        // in processing status
                        STATUS_WAITING_FOR_REVIEW -> {
                            // Each title is a status label string with the transaction id appended
                            // directly, with no separator added here.
                            val title = context.getString(R.string.TransactionHistory_WaitingReview_Text) + data.id
                            val content = context.getString(R.string.TransactionHistory_ToBankAccount_Text) +
                                    formatDisplayBank(data.bankName, data.accountNumber)

                            val transaction = Transaction.fromTransactionData(
                                date, title, content, "-$amount", data.status)

                            inProgress.add(transaction)
                        }

                        // success status
                        STATUS_TRANSFERRED -> {
                            val title = context.getString(R.string.TransactionHistory_Successful_Text) + data.id
                            val content = context.getString(R.string.TransactionHistory_ToBankAccount_Text) +
                                    formatDisplayBank(data.bankName, data.accountNumber)

                            val transaction = Transaction.fromTransactionData(
                                date, title, content, "-$amount", data.status)

                            success.add(transaction)
                        }

                        // rejected status
                        STATUS_REJECTED -> {
                            val title = context.getString(R.string.TransactionHistory_Rejected_Text) + data.id
                            // Rejected rows show the rejection reason instead of the bank
                            // destination.
                            val content = data.rejectReason

                            val transaction = Transaction.fromTransactionData(
                                date, title, content, "+$amount", data.status)

                            failed.add(transaction)
                        }

                        // waiting for transfer status
                        STATUS_WAITING_FOR_TRANSFER -> {
                            val title = context.getString(R.string.TransactionHistory_WaitingTransfer_Text) + data.id
                            val content = context.getString(R.string.TransactionHistory_ToBankAccount_Text) +
                                    formatDisplayBank(data.bankName, data.accountNumber)

                            val transaction = Transaction.fromTransactionData(
                                date, title, content, "-$amount", data.status)

                            inProgress.add(transaction)
                        }

                        // approve status
                        STATUS_APPROVED -> {
                            val title = context.getString(R.string.TransactionHistory_Approve_Text) + data.id
                            val content = context.getString(R.string.TransactionHistory_ToBankAccount_Text) +
                                    formatDisplayBank(data.bankName, data.accountNumber)

                            val transaction = Transaction.fromTransactionData(
                                date, title, content, "-$amount", data.status)

                            inProgress.add(transaction)
                        }
                    }
                }
            }

            // The loader is hidden once, before any section is shown.
            screen.hideLoading()

            if (inProgress.isNotEmpty()) {
                screen.showInProgress(inProgress)
            }

            if (success.isNotEmpty()) {
                screen.showSuccess(success)
            }

            if (failed.isNotEmpty()) {
                screen.showFailed(failed)
            }

            // All three lists can only be empty here when every item had an unmatched status, so
            // the empty state still appears.
            if (inProgress.isEmpty() && success.isEmpty() && failed.isEmpty()) {
                screen.showEmpty()
            }
        }
    }

    override fun onItemClick(transaction: Transaction) {
        // Only rows waiting for review open the web page; clicks on any other status do nothing.
        if (transaction.status == STATUS_WAITING_FOR_REVIEW) {
            screen.startPaperIdentifyActivity()
        }
    }
}
