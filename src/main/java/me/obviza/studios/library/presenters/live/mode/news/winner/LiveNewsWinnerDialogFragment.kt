/*
 * Shows the end-of-program dialog for news mode: the user's avatar and frame, the score out of the
 * total consensus, and the heart prize. The score, total and prize come in through arguments from
 * newInstance and are read in onCreate. The host activity, cast as a LiveProgramActivity in
 * onAttach, receives the continue and share actions. Win or loss is decided once in setupView, and
 * that decision drives the title, heart icon, prize colour and prize text. It also decides whether
 * the score count-up animation ends with the heart pulsing.
 */
package me.obviza.studios.library.presenters.live.mode.news.winner

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.fragment_live_news_winner.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramResultCallback

class LiveNewsWinnerDialogFragment: BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_live_news_winner

    private var correctedCount: Int = 0
    private var totalConsensus: Int = 0
    private var parentCallback: LiveProgramResultCallback? = null
    private var prize: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            correctedCount = getInt(CORRECTED_COUNT_DATA_KEY,0)
            totalConsensus = getInt(TOTAL_CONSENSUS_DATA_KEY,0)
            prize = getInt(PRIZE_DATA_KEY,0)
        }

        // The dialog cannot be dismissed by back or an outside tap, so the continue button is the
        // only way out and the parent callback is always told.
        isCancelable = false
    }

    override fun setupView() {
        super.setupView()

        // With no current user, the avatar and frame keep whatever the layout shows by default.
        UserProfileManager.getUser()?.let { user ->

            Glide.with(context!!)
                .load(user.profileUrl)
                .apply(RequestOptions()
                    .placeholder(R.drawable.ic_profile_empty)
                    .error(R.drawable.ic_profile_empty)
                    .circleCrop()
                ).into(ivUser)

            ivFrame.setImageResource(
                UserBadgeHelper().getFrameRes(user.level, UserBadgeHelper.SIZE.M)
            )
        }

        tvTotalScore.text = "/ $totalConsensus"

        // A player wins only by matching or beating the total with at least one correct answer.
        // For example, 5 of 5 wins, 4 of 5 loses, and 0 of 0 loses because of the second
        // condition.
        val isWinner = (correctedCount >= totalConsensus && correctedCount > 0)
        val title = if (isWinner) {
            getString(R.string.LiveNewsWinner_Win_Text)
        } else {
            getString(R.string.LiveNewsWinner_Lost_Text)
        }

        val icHeartId = if (isWinner) {
            R.drawable.ic_survey_heart_pink
        } else {
            R.drawable.ic_survey_heart_gray
        }

        val tvColorId = if (isWinner) {
            R.color.liveNewsWinnerPrizeTextColor
        } else {
            R.color.liveNewsWinnerNoPrizeTextColor
        }

        // A loss always shows "+0", whatever prize was passed in.
        val prizeLabel = if (isWinner) {
            "+$prize"
        } else {
            "+0"
        }

        tvWinnerTitle.text = title
        ivPrize.setImageResource(icHeartId)

        tvPrizeAmount.run {
            text = prizeLabel
            setTextColor(ContextCompat.getColor(context, tvColorId))
        }

        // The parent is notified before dismiss() so it can react while the dialog is still
        // attached.
        tvContinueGame.setOnClickListener {
            parentCallback?.onLiveProgramResultDismiss()
            dismiss()
        }

        tvShare.setOnClickListener {
            parentCallback?.onLiveProgramResultShare(flRoot)
        }

        /* Animation for score and heart counts */
        showCountAnimation(correctedCount, isWinner)

    }

    private fun showCountAnimation(number: Int, isWinner: Boolean) {

        ValueAnimator.ofInt(0, number).apply {
            // The count-up takes 200 ms per point, e.g. a score of 4 runs from 0 to 4 over 800 ms;
            // a score of 0 gives a zero-length animation.
            duration = (number * 200).toLong()
            addUpdateListener {
                // The safe call skips updates once the score view is no longer available.
                tvScore?.text = animatedValue.toString()
            }

            if (isWinner) {
                addListener(object: Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator?) {

                    }

                    override fun onAnimationEnd(animator: Animator?) {

                        // The pulse is skipped if the dialog is no longer visible by the time the
                        // count-up ends.
                        if (isVisible) {
                            YoYo.with(Techniques.Pulse)
                                .duration(800L)
                                .repeat(
                                    if (prize > 1) {
                                        prize - 1
                                    } else {
                                        0
                                    }
                                ).playOn(ivPrize)
                        }
                    }

                    override fun onAnimationCancel(animator: Animator?) {

                    }

                    override fun onAnimationStart(animator: Animator?) {}

                })
            }
        }.start()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The activity is cast to LiveProgramActivity to get the result callback; any other
            // host is rejected by rethrowing the ClassCastException with a clearer message.
            parentCallback = (activity as LiveProgramActivity)
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LiveProgramResultCallback")
        }

    }

    companion object {
        private const val CORRECTED_COUNT_DATA_KEY = "majorityCountDataKey"
        private const val TOTAL_CONSENSUS_DATA_KEY = "totalConsensusDataKey"
        private const val PRIZE_DATA_KEY = "prizeDataKey"

        /**
         * The three values go into the arguments Bundle, so they survive fragment recreation and
         * are read back in onCreate.
         */
        fun newInstance(correctedCount: Int, totalConsensus: Int, prize: Int): DialogFragment =
            LiveNewsWinnerDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt(CORRECTED_COUNT_DATA_KEY, correctedCount)
                    putInt(TOTAL_CONSENSUS_DATA_KEY, totalConsensus)
                    putInt(PRIZE_DATA_KEY, prize)
                }
            }
    }



}
