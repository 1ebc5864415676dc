/*
 * Lists the user's round streak rows and a description of rewards. The presenter is asked for the
 * streak data in onCreate and answers through the Screen callbacks, which fill the adapter, show
 * the description, show a separator, toggle the loading bar or show an error toast. The adapter
 * gets a header built from the user's displayExp, and tapping its last row opens
 * LevelUpInfoDialogFragment with the bonus life count it passes. showRoundStreakList needs
 * setupList to have created the adapter first.
 */
package me.obviza.studios.library.presenters.roundstreak

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.RoundStreakRow
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.program.program.RoundStreakContract
import me.obviza.studios.library.presenters.program.program.RoundStreakPresenter
import me.obviza.studios.library.widgets.PyTextView

class RoundStreakActivity : BaseActivity(), RoundStreakContract.Screen {
    override val layoutId: Int = R.layout.activity_round_streak
    override val screenName: String
        get() = "Round Streak screen"

    private val presenter = RoundStreakPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.getBonusStreak()
    }

    override fun setUpView() {
        super.setUpView()
        setupList()
    }

    override fun showRoundStreakList(items: List<RoundStreakRow>) {
        roundStreakAdapter.apply {
            // Replaces the whole list and redraws every row rather than applying item-level
            // changes.
            this.items = items
            notifyDataSetChanged()
        }
    }

    override fun showError() {
        if (!isDestroyed) {
            Toast.makeText(
                this, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun showDesc(reward: Int, lastExp: Int) {
        val descMsgFormat: String = getString(R.string.LevelSystem_Desc_Text)
        // The format string receives reward first and lastExp second, in that order.
        val descMsg = String.format(descMsgFormat, reward, lastExp)
        findViewById<PyTextView>(R.id.tvDesc).text = descMsg
    }

    override fun showLineSeparator() {
        findViewById<ImageView>(R.id.ivLine).visibility = View.VISIBLE
    }

    private fun setupList() {
        // When the activity is already finishing the adapter is never created, so a later
        // showRoundStreakList would hit the uninitialized lateinit field.
        if (!isFinishing) {
            roundStreakAdapter = RoundStreakAdapter().apply {
                headerText = getStreakHeader()
                onClickLastRow = {
                    showLevelUpInfoDialog(it)
                }
            }
            findViewById<RecyclerView>(R.id.rvRoundStreak).apply {
                layoutManager = LinearLayoutManager(this@RoundStreakActivity)
                adapter = roundStreakAdapter
            }
        }
    }

    private fun showLevelUpInfoDialog(bonusLife: Int) {
        // The fixed tag is the key the fragment manager stores the dialog under.
        LevelUpInfoDialogFragment.newInstance(bonusLife)
            .show(supportFragmentManager, LevelUpInfoDialogFragment.TAG)
    }

    /**
     * Assigned only in setupList; reading it earlier throws.
     */
    private lateinit var roundStreakAdapter: RoundStreakAdapter

    /**
     * Returns null with no signed-in user; otherwise, for displayExp 120, it builds the first
     * description, then "120" in the highlight color, then the second description.
     */
    private fun getStreakHeader(): SpannableStringBuilder? {
        UserProfileManager.user?.let {
            val countDesc1 = SpannableString(getString(R.string.LevelSystem_CountDesc1_Text))
            val countDesc2 = SpannableString(getString(R.string.LevelSystem_CountDesc2_Text))
            val expText = SpannableString(it.displayExp.toString())
            // Spanning from 0 to its full length colors only the number, and the exclusive flags
            // keep the color off text appended on either side.
            expText.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this, R.color.roundStreakHighlightColor
                    )
                ), 0, expText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val headerStringBuilder = SpannableStringBuilder()
            headerStringBuilder.append(countDesc1).append(expText).append(countDesc2)
            return headerStringBuilder
        } ?: return null
    }

    override fun showLoading() {
        // The loading bar is left untouched once the activity is finishing.
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
        }
    }
}
