/*
 * Shows the user's bank accounts in a list and sends taps to the account create and edit screens.
 * setUpView builds the adapter. Each onResume asks the presenter for accounts, and the presenter
 * answers through the AccountContract.Screen methods here, which toggle the progress bar and
 * replace the adapter's list. Because the fetch runs in onResume, the list reloads whenever the
 * user returns from the create or edit screen.
 */
package me.obviza.studios.library.presenters.withdraw.account

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_account.*

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.BankAccount
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.PageNavigator
import me.obviza.studios.library.presenters.program.program.AccountContract

class AccountActivity : BaseActivity(), AccountContract.Screen {

    override val screenName: String = "Bank accounts screen"
    override val layoutId: Int = R.layout.activity_account

    /**
     * Built with this activity as its screen, so its asynchronous callbacks arrive at the methods
     * below.
     */
    private val presenter = AccountPresenter(this)
    private lateinit var accountAdapter: AccountAdapter

    override fun setUpView() {
        super.setUpView()
        accountAdapter = AccountAdapter()
        // The tapped row's BankAccount is passed on to the edit screen.
        accountAdapter.onClick = { PageNavigator.startAccountEditActivity(this, it) }

        rvBankAccount.layoutManager = LinearLayoutManager(this)
        rvBankAccount.adapter = accountAdapter

        tvAddBankAccount.setOnClickListener {
            PageNavigator.startAccountCreateActivity(this)
        }

        this.showLoading()

    }

    override fun showBankAccountList(bankAccountList: List<BankAccount>) {
        accountAdapter.accountList = bankAccountList
        accountAdapter.notifyDataSetChanged()
    }

    override fun showBlankBankAccount() {
        accountAdapter.accountList = emptyList()
        accountAdapter.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        presenter.getBankAccounts()
    }

    override fun showLoading() {
        // The view is left alone once the activity is finishing, since a network callback can
        // arrive after the user has left.
        if (!this.isFinishing) {
            pbLoading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (!this.isFinishing) {
            pbLoading.visibility = View.GONE
        }
    }
}
