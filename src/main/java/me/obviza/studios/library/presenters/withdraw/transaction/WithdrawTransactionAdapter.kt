/*
 * Lists transactions in a RecyclerView. The caller sets the list and the optional click callback
 * before attaching the adapter, and the row count is the list size. Each row is inflated from one
 * layout and bound with its transaction and the callback.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Transaction

class WithdrawTransactionAdapter : RecyclerView.Adapter<WithdrawTransactionViewHolder>() {

    var transactionList: List<Transaction> = emptyList()

    var onClick: ((Transaction) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawTransactionViewHolder {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_withdraw_transaction, parent, false)

        return WithdrawTransactionViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return transactionList.size
    }

    override fun onBindViewHolder(holder: WithdrawTransactionViewHolder, position: Int) {
        val transaction = transactionList[position]

        holder.bind(transaction, onClick)
    }
}
