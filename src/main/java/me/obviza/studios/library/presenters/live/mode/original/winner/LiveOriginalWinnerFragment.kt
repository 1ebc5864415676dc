/*
 * Shows the winners of a live program. onCreate reads a serialized ProgramResult and an amount
 * flag from the arguments that newInstance packed, so the two keys must stay in step. setupView
 * then lists the winners in a horizontal RecyclerView through LiveWinnerAdapter and shows the
 * message, falling back to a string resource when it is empty. The share button is revealed with a
 * bounce two seconds later, and its taps go to the host activity captured in onAttach.
 */
package me.obviza.studios.library.presenters.live.mode.original.winner

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import kotlinx.android.synthetic.main.fragment_live_original_winner.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.WinnerData
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveWinnerCallback

class LiveOriginalWinnerFragment : BaseFragment() {
    override val layoutId: Int = R.layout.fragment_live_original_winner
    /**
     * Assigned in onAttach; the share tap calls it with a safe call, so nothing happens while it
     * is null.
     */
    private var parentCallback: LiveWinnerCallback? = null
    private lateinit var winnerAdapter: LiveWinnerAdapter

    /**
     * These defaults stay in place when the fragment has no arguments: an empty list, an empty
     * message and amounts shown.
     */
    private var winnerList: List<WinnerData> = emptyList()
    private var message: String = ""
    private var isShowWinnerAmount: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast assumes the key holds a ProgramResult, as newInstance puts it; a missing or
            // different value makes the cast throw.
            val programResult = it.getSerializable(PROGRAM_RESULT_DATA_KEY) as ProgramResult
            this.winnerList = programResult.winners
            this.message = programResult.message
            // Bundle.getBoolean returns false for a missing key, unlike the field's default of
            // true.
            this.isShowWinnerAmount = it.getBoolean(IS_SHOW_WINNER_AMOUNT_DATA_KEY)
        }
        track("Load a screen", "Screen name", "Winner screen")
    }

    override fun setupView() {
        super.setupView()
        winnerAdapter = LiveWinnerAdapter()
        // Both adapter fields are set before the adapter is attached, so the first layout already
        // uses them.
        winnerAdapter.isShowWinnerAmount = isShowWinnerAmount
        winnerAdapter.winnerList = winnerList

        view!!.rvWinner.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = winnerAdapter
        }

        // An empty message from the result is replaced by the resource text and stored back into
        // the field.
        if (message.isEmpty()) {
            message = getString(R.string.LiveOriginalWinner_WinnerAre_Text)
        }

        view!!.tvWinnerMessage.text = message

        initShareButton()
    }

    private fun initShareButton() {
        view!!.tvShare.setOnClickListener {
            parentCallback?.onLiveWinnerShare()
        }

        // Reveal the share button with a bounce after a short delay
        Handler().postDelayed({
            // The delayed block can run after the fragment stops being shown, so it animates only
            // while the fragment is visible.
            if (isVisible) {
                try {
                    YoYo.with(Techniques.BounceInRight)
                            .duration(850)
                            .withListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator?) {}
                                override fun onAnimationEnd(animation: Animator?) {}
                                override fun onAnimationCancel(animation: Animator?) {}
                                override fun onAnimationStart(animation: Animator?) {
                                    // The view is made visible when the animation starts, so the
                                    // bounce is seen from its first frame.
                                    view!!.tvShare.visibility = View.VISIBLE
                                }
                            }).playOn(view!!.tvShare)
                } catch (error: Exception) {
                    // If starting the animation throws, the button is still shown, only without
                    // the bounce.
                    view!!.tvShare.visibility = View.VISIBLE
                }
            }
        }, 2000)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host must be a LiveProgramActivity; a failed cast is rethrown with a message
            // that names the activity.
            parentCallback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LiveWinnerCallback")
        }
    }

    companion object {
        private const val PROGRAM_RESULT_DATA_KEY = "programResultData"
        private const val IS_SHOW_WINNER_AMOUNT_DATA_KEY = "isShowWinnerAmountData"

        /**
         * isShowWinnerAmount defaults to true when the caller omits it.
         */
        fun newInstance(programResult: ProgramResult, isShowWinnerAmount: Boolean = true): Fragment =
                LiveOriginalWinnerFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable(PROGRAM_RESULT_DATA_KEY, programResult)
                        putBoolean(IS_SHOW_WINNER_AMOUNT_DATA_KEY, isShowWinnerAmount)
                    }
                }
    }
}
