/*
 * Feeds a list of bank accounts into a RecyclerView, one vh_account row per entry, each filled
 * through AccountViewHolder.
 */
package me.obviza.studios.library.presenters.withdraw.account

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount

class AccountAdapter : RecyclerView.Adapter<AccountViewHolder>() {

    /**
     * The activity replaces the whole list and then calls notifyDataSetChanged itself; assigning
     * here does not refresh the rows.
     */
    var accountList: List<BankAccount> = emptyList()
    /**
     * Left null, rows simply ignore taps.
     */
    var onClick: ((BankAccount) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vh_account, parent, false)
        return AccountViewHolder(view)
    }

    override fun getItemCount() = accountList.size

    override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
        holder.bind(accountList[position], onClick)
    }
}
