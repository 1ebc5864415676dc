package me.obviza.studios.library.presenters.withdraw.transaction

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Transaction

/**
 * Holds one section's rows; the activity sets transactionList and onClick before attaching, and
 * this class has no refresh call of its own.
 */
class WithdrawTransactionAdapter : RecyclerView.Adapter<WithdrawTransactionViewHolder>() {

    var transactionList: List<Transaction> = emptyList()

    var onClick: ((Transaction) -> Unit)? = null

    // on create view holder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawTransactionViewHolder {
        // inflate layout
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_withdraw_transaction, parent, false)

        // create withdraw transaction view holder
        return WithdrawTransactionViewHolder(layout)
    }

    // item count
    override fun getItemCount(): Int {
        // An empty list gives zero rows; the presenter never hands a section an empty list.
        return transactionList.size
    }

    // bind view holder
    override fun onBindViewHolder(holder: WithdrawTransactionViewHolder, position: Int) {
        val transaction = transactionList[position]

        holder.bind(transaction, onClick)
    }
}
