/*
 * Binds one bank account row: it shows the bank name and a masked account number, and passes taps
 * on the whole row to the adapter's callback.
 */
package me.obviza.studios.library.presenters.withdraw.account

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.vh_account.view.*

import me.obviza.studios.library.entites.BankAccount

class AccountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(bankAccount: BankAccount, onClick: ((BankAccount) -> Unit)?) {
        itemView.tvAccountName.text = bankAccount.bankName
        setAccountTitle(bankAccount)
        // The listener is set again on every bind, or a recycled row would keep the previous
        // account's listener.
        itemView.setOnClickListener {
            onClick?.invoke(bankAccount)
        }
    }

    // Shows only the last four digits of the account number
    private fun setAccountTitle(bankAccount: BankAccount) {
        val bankAccountNumber = bankAccount.accountNumber
        // Clamped at zero so that numbers shorter than four characters show in full. "1234567890"
        // gives start 6 and "*7890", while "12" gives start 0 and "*12".
        val suffixStart = Math.max(bankAccountNumber.length - 4, 0)
        val suffixEnd = bankAccountNumber.length
        val lastDigits = bankAccountNumber.substring(suffixStart, suffixEnd)
        val maskedNumber = "*$lastDigits"
        itemView.tvAccountNumber.text = maskedNumber
    }
}
