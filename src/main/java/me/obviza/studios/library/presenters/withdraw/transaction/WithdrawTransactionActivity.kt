/*
 * Shows the user's withdrawal history in three sections: in progress, successful and failed. Each
 * section is a hidden container with its own list. The activity creates a presenter and asks it
 * for transactions when the view is set up. The presenter then calls the screen methods to hide
 * the loader and reveal the sections that have items, or the empty message. Tapping a row goes
 * back to the presenter, which may ask the screen to open a web page.
 */
package me.obviza.studios.library.presenters.withdraw.transaction

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Transaction
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.PyTextView

class WithdrawTransactionActivity : BaseActivity(), WithdrawTransactionContract.Screen {

    private lateinit var presenter: WithdrawTransactionPresenter

    override val layoutId: Int = R.layout.activity_withdraw_transaction

    override val screenName: String = "Transaction history screen"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the presenter already exists if the base class's
        // onCreate leads to setUpView, which uses it.
        this.presenter = WithdrawTransactionPresenter(this, this)

        super.onCreate(savedInstanceState)
    }

    override fun setUpView() {
        super.setUpView()

        // Starts the load; results arrive later through the show and hide methods below.
        presenter.getTransactions()
    }

    override fun showInProgress(list: List<Transaction>) {
        // Only the container's visibility change is skipped while the activity is finishing; the
        // list below is still attached.
        if (!isFinishing) {
            val linearLayout = findViewById<LinearLayout>(R.id.lnProcessing)

            linearLayout.visibility = View.VISIBLE
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rvProcessing)

        setUp(recyclerView, list)
    }

    override fun showSuccess(list: List<Transaction>) {
        if (!isFinishing) {
            val linearLayout = findViewById<LinearLayout>(R.id.lnSuccess)

            linearLayout.visibility = View.VISIBLE
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rvSuccess)

        setUp(recyclerView, list)
    }

    override fun showFailed(list: List<Transaction>) {
        if (!isFinishing) {
            val linearLayout = findViewById<LinearLayout>(R.id.lnFailed)

            linearLayout.visibility = View.VISIBLE
        }

        val recyclerView = findViewById<RecyclerView>(R.id.rvFailed)

        setUp(recyclerView, list)
    }

    override fun hideLoading() {
        if (!isFinishing) {
            val progress = findViewById<ProgressBar>(R.id.pbLoading)

            progress.visibility = View.GONE
        }
    }

    override fun showEmpty() {
        if (!isFinishing) {
            val view = findViewById<PyTextView>(R.id.tvEmpty)

            view.visibility = View.VISIBLE
        }
    }

    private fun setUp(recyclerView: RecyclerView, list: List<Transaction>) {
        // Each section gets a fresh adapter, and each row click goes to the presenter, which acts
        // only on rows waiting for review.
        val adapter = WithdrawTransactionAdapter().apply {
            this.transactionList = list
            this.onClick = {
                presenter.onItemClick(it)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        recyclerView.adapter = adapter
    }

    override fun startPaperIdentifyActivity() {
        // An implicit view intent, so the system picks the app that opens the page.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/"))

        startActivity(intent)
    }
}
