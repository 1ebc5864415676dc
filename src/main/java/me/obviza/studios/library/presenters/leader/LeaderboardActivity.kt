/*
 * Shows a leaderboard screen that switches between weekly and all-time rankings. Leaders are
 * listed in a RecyclerView, and the signed-in user's own rank appears in a separate panel.
 * setUpView wires the two tabs, builds the adapter, asks LeaderboardPresenter for the weekly list
 * and fills the user panel from UserProfileManager. The presenter answers through the
 * LeaderboardContract.Screen overrides, which push the list into the adapter and toggle the
 * progress bar. Switching tabs clears the list and fetches again, and it animates the user panel
 * out for weekly or in for all-time.
 */
package me.obviza.studios.library.presenters.leader

import android.animation.Animator
import android.os.Handler
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import kotlinx.android.synthetic.main.activity_leader_board.*

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.toDisplayDecimalPrize
import me.obviza.studios.library.commons.toFormatAmount
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.program.program.LeaderboardContract

class LeaderboardActivity : BaseActivity(), LeaderboardContract.Screen {
    override val layoutId = R.layout.activity_leader_board
    override val screenName = "Leaderboard screen"

    private lateinit var adapter: LeaderboardAdapter
    /**
     * Receives this activity as its Screen when the activity is constructed.
     */
    private val presenter = LeaderboardPresenter(this)

    /**
     * Only the first fetch reads this field, and it stays WEEKLY. Tab switches pass their mode to
     * changeMode and fetchLeaderList without storing it.
     */
    private val mode = LeaderSort.WEEKLY

    override fun setUpView() {
        super.setUpView()
        setupMode()
        // setupList must run before the fetch. showLeaderboardList writes to the lateinit adapter,
        // which would throw if the presenter answered before the adapter was assigned.
        setupList()
        fetchLeaderList(mode)
        setupMyRank()
    }

    private fun setupMode() {
        tvWeekly.setOnClickListener {
            changeMode(LeaderSort.WEEKLY)
        }
        tvAllTime.setOnClickListener {
            changeMode(LeaderSort.ALL_TIME)
        }
    }

    private fun setupMyRank() {
        val user = UserProfileManager.getUser()
        // With no stored user, the panel keeps the values from its layout.
        if (user != null) {
            Glide.with(this@LeaderboardActivity)
                .load(user.profileUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_profile_empty)
                        .circleCrop()
                )
                .into(ivProfile)
            // The user panel uses the small frame size, while the list header uses SIZE.L.
            ivFrame.setImageResource(
                UserBadgeHelper().getFrameRes(
                    user.level,
                    UserBadgeHelper.SIZE.S
                )
            )
            tvRank.text = user.rank.toFormatAmount()
            tvName.text = user.name
            tvPrize.text = user.totalRewards.toDisplayDecimalPrize()
        }
    }

    private fun setupList() {
        // If the activity is already finishing, the adapter is never assigned; the same
        // isFinishing check in showLeaderboardList keeps it from being read.
        if (!isFinishing) {
            adapter = LeaderboardAdapter()
            rvLeaderboard.run {
                layoutManager = LinearLayoutManager(this@LeaderboardActivity)
                OverScrollDecoratorHelper.setUpOverScroll(this, OverScrollDecoratorHelper.ORIENTATION_VERTICAL)
                // Inside run, a bare adapter resolves to the RecyclerView's own property, so the
                // activity's field needs the qualified this.
                adapter = this@LeaderboardActivity.adapter
            }
        }
    }

    /**
     * The disabled tab marks the current mode, and Android does not fire click listeners on
     * disabled views, so tapping the current tab again does nothing.
     */
    private fun changeMode(mode: LeaderSort) {
        when (mode) {
            LeaderSort.WEEKLY -> {
                tvWeekly.isEnabled = false
                tvAllTime.isEnabled = true
                hideMyRank()
            }
            LeaderSort.ALL_TIME -> {
                tvWeekly.isEnabled = true
                tvAllTime.isEnabled = false
                // Handler() binds to the calling thread's looper, here the main thread, so
                // showMyRank runs there 400 ms later. The panel becomes VISIBLE only when that
                // bounce starts.
                Handler().postDelayed({
                    showMyRank()
                }, 400)
            }
        }
        // Clearing the list first keeps the previous mode's rows from showing while the new fetch
        // is pending.
        showLeaderboardList(emptyList())
        fetchLeaderList(mode)
    }

    private fun showMyRank() {
        YoYo.with(Techniques.BounceInUp)
            .duration(680)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                // Visibility is set at the start rather than the end so the bounce is seen.
                // hideMyRank, by contrast, changes visibility only when its slide finishes.
                override fun onAnimationStart(animation: Animator?) {
                    lnMyRank.visibility = View.VISIBLE
                }

            })
            .playOn(lnMyRank)
    }

    private fun hideMyRank() {
        YoYo.with(Techniques.SlideOutDown)
            .duration(475)
            .withListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
                    lnMyRank.visibility = View.INVISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            })
            .playOn(lnMyRank)
    }

    override fun showLeaderboardList(leaders: List<Leader>) {
        if (!isFinishing) {
            // The setter splits the leaders into the header and the rows. notifyDataSetChanged
            // then redraws everything, because no finer-grained change is reported.
            adapter.leaderList = leaders
            adapter.notifyDataSetChanged()
        }
    }

    override fun onLeaderboardError(errorCode: Int) {
    }

    override fun showLoading() {
        if (!isFinishing) {
            pbLoading.visibility = View.VISIBLE
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            pbLoading.visibility = View.GONE
        }
    }

    private fun fetchLeaderList(mode: LeaderSort) {
        presenter.getLeaders(mode)
    }
}
