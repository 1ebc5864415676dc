/*
 * Fills the four row texts from a Transaction through synthetic view lookups on itemView. The
 * click listener is set again on each bind, so a recycled holder reports the transaction it now
 * shows. A null onClick makes taps do nothing.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.vh_withdraw_transaction.view.*

import me.obviza.studios.library.entites.Transaction

class WithdrawTransactionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(transaction: Transaction, onClick: ((Transaction) -> Unit)?) {
        itemView.tvDate.text = transaction.displayDate
        itemView.tvTitle.text = transaction.idInfo
        itemView.tvContent.text = transaction.bankInfo
        itemView.tvAmount.text = transaction.amount
        itemView.setOnClickListener {
            onClick?.invoke(transaction)
        }
    }
}
