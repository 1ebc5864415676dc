/*
 * Shows a non-cancelable result dialog to an eliminated player, with the count of answers they got
 * right. newInstance puts the count in the arguments, onAttach binds the hosting activity as the
 * callback, and onCreate reads the count back. setupView then shows the current user's avatar and
 * level frame and counts the number up. It also routes taps on continue and share to the callback.
 */
package me.obviza.studios.library.presenters.live.mode.lastman

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import kotlinx.android.synthetic.main.fragment_live_last_man_program_result.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramResultCallback

/**
 * Result dialog shown when the player is eliminated.
 */
class LiveLastManResultDialogFragment : BaseDialogFragment() {

    override fun getLayoutId() = R.layout.fragment_live_last_man_program_result
    /**
     * Stays 0 when the arguments are absent or lack the key.
     */
    private var correctedAnswerCount: Int = 0
    /**
     * Set in onAttach; it stays null until the dialog is attached.
     */
    private var parentCallback: LiveProgramResultCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            correctedAnswerCount = it.getInt(ANSWERED_QUIZ_DATA_KEY, 0)
        }
        // With this set to false, back presses and outside taps cannot close the dialog, so the
        // continue button is the way out.
        isCancelable = false
    }

    override fun setupView() {
        super.setupView()
        // When no user profile is stored, the avatar and frame keep whatever the layout defines.
        UserProfileManager.user?.let { user ->
            Glide.with(requireContext()).load(user.profileUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.ic_profile_empty)
                        .circleCrop()).into(requireView().ivUser)

            requireView().ivFrame.setImageResource(
                UserBadgeHelper().getFrameRes(
                    user.level,
                    UserBadgeHelper.SIZE.M)
            )
        }

        showCountAnimation(correctedAnswerCount)
        requireView().tvStatus.apply {
            text = getString(R.string.LiveLastSurvivorEliminate_Title_Text)
            setTextColor(ContextCompat.getColor(context, R.color.colorRed))
        }

        requireView().tvContinueGame.setOnClickListener {
            // The callback runs before dismiss(), while the dialog is still attached.
            parentCallback?.onLiveProgramResultDismiss()
            dismiss()
        }

        requireView().tvShare.setOnClickListener {
            // flRoot, the dialog's root layout, is the view handed over for sharing.
            parentCallback?.onLiveProgramResultShare(requireView().flRoot)
        }
    }

    private fun showCountAnimation(number: Int) {
        // Counts from 0 up to the number over 575 ms; for example, 7 steps the text through 0 to
        // 7, while 0 shows just 0.
        val animator = ValueAnimator.ofInt(0, number)
        animator.duration = 575
        animator.addUpdateListener { animation ->
            // The player may tap on before the count ends; the view is gone then.
            view?.tvCorrectedAmount?.text = animation.animatedValue.toString()
        }
        animator.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentCallback = try {
            // The cast throws if the host is not a LiveProgramActivity, and the catch rethrows it
            // with a message naming the activity.
            activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LiveProgramResultCallback")
        }
    }

    companion object {
        private const val ANSWERED_QUIZ_DATA_KEY = "answeredQuizDataKey"

        fun newInstance(correctedAnswerCount: Int): DialogFragment {
            val fragment = LiveLastManResultDialogFragment()
            val bundle = Bundle()
            bundle.putInt(ANSWERED_QUIZ_DATA_KEY, correctedAnswerCount)
            fragment.arguments = bundle
            return fragment
        }
    }
}
