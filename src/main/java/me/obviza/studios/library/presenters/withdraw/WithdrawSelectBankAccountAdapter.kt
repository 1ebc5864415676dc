/*
 * Lists bank accounts as toggle rows. Only the row at selectedPosition is bound as checked, and
 * toggles are reported through onCheckChanged. None of the setters notify the adapter, so the
 * owner has to update selectedPosition and call the notify methods after changing the list or the
 * selection.
 */
package me.obviza.studios.library.presenters.withdraw

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount

class WithdrawSelectBankAccountAdapter : RecyclerView.Adapter<WithdrawSelectBankAccountViewHolder>() {
    companion object {
        /**
         * -1 matches no position, so no row starts checked.
         */
        const val DEFAULT_UNSELECTED_POSITION = -1
    }

    var accountList: List<BankAccount> = emptyList()
    var selectedPosition: Int = DEFAULT_UNSELECTED_POSITION
    var onCheckChanged: ((Boolean, Int) -> Unit)? = null

    override fun onBindViewHolder(holder: WithdrawSelectBankAccountViewHolder, position: Int) {
        holder.bind(selectedPosition == position, position, accountList[position], onCheckChanged)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WithdrawSelectBankAccountViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_withdraw_selecting_account, parent, false)
        return WithdrawSelectBankAccountViewHolder(view)
    }

    override fun getItemCount(): Int {
        return accountList.size
    }
}
