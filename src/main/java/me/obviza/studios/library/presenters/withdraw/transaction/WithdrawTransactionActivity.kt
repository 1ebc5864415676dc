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

/**
 * Shows withdraw history in three sections (in progress, success, failed); the presenter calls a
 * section's show method only with a non-empty list, and shows the empty text when nothing is left.
 */
class WithdrawTransactionActivity : BaseActivity(), WithdrawTransactionContract.Screen {

    private lateinit var presenter: WithdrawTransactionPresenter

    override val layoutId: Int = R.layout.activity_withdraw_transaction

    override val screenName: String = "Transaction history screen"

    /**
     * The presenter is assigned before super.onCreate so it is already set if the base class runs
     * setUpView during its own setup; setUpView uses it straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        this.presenter = WithdrawTransactionPresenter(this, this)

        super.onCreate(savedInstanceState)
    }

    // set up view
    override fun setUpView() {
        super.setUpView()

        // get transactions
        presenter.getTransactions()
    }

    // show in progress section
    override fun showInProgress(list: List<Transaction>) {
        if (!isFinishing) {
            // get view group
            val linearLayout = findViewById<LinearLayout>(R.id.lnProcessing)

            // set visibility
            linearLayout.visibility = View.VISIBLE
        }

        // get recycler view
        val recyclerView = findViewById<RecyclerView>(R.id.rvProcessing)

        // setup for recycler view
        setUp(recyclerView, list)
    }

    // show success section
    override fun showSuccess(list: List<Transaction>) {
        if (!isFinishing) {
            // get view group
            val linearLayout = findViewById<LinearLayout>(R.id.lnSuccess)

            // set visibility
            linearLayout.visibility = View.VISIBLE
        }

        // get recycler view
        val recyclerView = findViewById<RecyclerView>(R.id.rvSuccess)

        // setup for recycler view
        setUp(recyclerView, list)
    }

    // show failed section
    override fun showFailed(list: List<Transaction>) {
        if (!isFinishing) {
            // get view group
            val linearLayout = findViewById<LinearLayout>(R.id.lnFailed)

            // set visibility
            linearLayout.visibility = View.VISIBLE
        }

        // get recycler view
        val recyclerView = findViewById<RecyclerView>(R.id.rvFailed)

        // setup for recycler view
        setUp(recyclerView, list)
    }

    // hide loading view
    override fun hideLoading() {
        if (!isFinishing) {
            // get progressbar
            val progress = findViewById<ProgressBar>(R.id.pbLoading)

            // set visibility
            progress.visibility = View.GONE
        }
    }

    // show empty view
    override fun showEmpty() {
        if (!isFinishing) {
            // get view
            val view = findViewById<PyTextView>(R.id.tvEmpty)

            // set visibility to visible
            view.visibility = View.VISIBLE
        }
    }

    // setup common for recycler view
    private fun setUp(recyclerView: RecyclerView, list: List<Transaction>) {
        val adapter = WithdrawTransactionAdapter().apply {
            // Each section gets its own adapter; the list is set before the adapter is attached,
            // so the first layout already counts its rows.
            this.transactionList = list
            // Every click goes to the presenter, which only acts on items whose status is
            // WAITING_FOR_REVIEW.
            this.onClick = {
                presenter.onItemClick(it)
            }
        }

        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        recyclerView.adapter = adapter
    }

    // start paper identity activity
    override fun startPaperIdentifyActivity() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://service.example/"))

        startActivity(intent)
    }
}
