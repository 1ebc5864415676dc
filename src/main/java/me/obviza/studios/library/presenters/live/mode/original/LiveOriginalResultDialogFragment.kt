/*
 * Shows a non-cancelable dialog with the player's score after an original-mode game. The score and
 * the question total travel in the fragment arguments set by newInstance. They are read in
 * onCreate and drawn in setupView, which counts the score up and sweeps a progress ring to the
 * percentage. The host activity, captured in onAttach, receives the continue and share taps.
 */
package me.obviza.studios.library.presenters.live.mode.original

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserBadgeHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramResultCallback
import me.obviza.studios.library.widgets.PyTextView

class LiveOriginalResultDialogFragment:
        BaseDialogFragment(){

    override fun getLayoutId(): Int = R.layout.fragment_live_original_program_result

    /**
     * Set in onAttach from the host activity; the click handlers call it with ?. so a null value
     * just skips the callback.
     */
    private var parentCallback: LiveProgramResultCallback? = null
    private var correctedAnswerCount = 0
    private var totalQuiz = 0

    companion object{
        private const val ANSWERED_QUIZ_DATA_KEY = "answerQuizDataKey"
        private const val TOTAL_QUESTION_DATA_KEY = "totalQuestionDataKey"

        fun newInstance(correctedAnswerCount: Int, totalQuestions: Int): DialogFragment {
            val fragment = LiveOriginalResultDialogFragment()
            val args = Bundle()
            args.putInt(ANSWERED_QUIZ_DATA_KEY, correctedAnswerCount)
            args.putInt(TOTAL_QUESTION_DATA_KEY, totalQuestions)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both counts at 0.
        if (arguments!=null){
            correctedAnswerCount =  arguments!!.getInt(ANSWERED_QUIZ_DATA_KEY, 0)
            totalQuiz =  arguments!!.getInt(TOTAL_QUESTION_DATA_KEY, 0)
        }
        // The player can only leave through the continue button, which also notifies the host.
        isCancelable = false
    }

    override fun setupView() {
        super.setupView()
        // Without a signed-in user the avatar and level frame are left unchanged.
        UserProfileManager.getUser()?.let {
            Glide.with(context ?: throw NullPointerException())
                .load(it.profileUrl)
                .apply(RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .error(R.drawable.ic_profile_empty)
                    .circleCrop()
                ).into(requireView().findViewById<ImageView>(R.id.ivUser))

            requireView().findViewById<ImageView>(R.id.ivFrame).setImageResource(
                UserBadgeHelper().getFrameRes(
                    it.level,
                    UserBadgeHelper.SIZE.M
                )
            )
        }

        // For example, 10 questions shows " /10" next to the counted score.
        requireView().findViewById<PyTextView>(R.id.tvTotalQuiz).text = " /$totalQuiz"

        // Clamping keeps the counter and the percentage at or below the total, so the percentage
        // never exceeds 100.
        if (correctedAnswerCount > totalQuiz) {
            correctedAnswerCount = totalQuiz
        }

        showCountAnimation(correctedAnswerCount)
        requireView().findViewById<ProgressBar>(R.id.pbResult).rotation = -135f
        // For example, 7 of 10 gives 70. With no questions the count is clamped to 0, 0.0 / 0.0 is
        // NaN and NaN.toInt() is 0, so the ring stays empty.
        showProgress((correctedAnswerCount.toDouble() * 100.0 / totalQuiz.toDouble()).toInt())

        requireView().findViewById<PyTextView>(R.id.tvStatus).run {
            text = getString(R.string.LiveLastSurvivorEliminate_Title_Text)
            setTextColor(ContextCompat.getColor(context ?: throw NullPointerException(), R.color.colorRed))
        }

        requireView().findViewById<PyTextView>(R.id.tvContinueGame).setOnClickListener {
            parentCallback?.onLiveProgramResultDismiss()
            dismiss()
        }

        requireView().findViewById<PyTextView>(R.id.tvShare).setOnClickListener {
            parentCallback?.apply {
                // Share passes the dialog's root layout to the host, which decides what to do with
                // it; the dialog stays open.
                onLiveProgramResultShare(requireView().findViewById<FrameLayout>(R.id.flRoot))
            }
        }
    }

    /**
     * Animates secondaryProgress, not progress, from 0 to end linearly over 575 ms.
     */
    private fun showProgress(end: Int) {
        val progressBar: ProgressBar = requireView().findViewById(R.id.pbResult)
        val progressAnimator: ObjectAnimator = ObjectAnimator.ofInt(
            progressBar,
            "secondaryProgress",
            0,
            end
        )
        progressAnimator.duration = 575
        progressAnimator.interpolator = LinearInterpolator()
        progressAnimator.start()
    }

    private fun showCountAnimation(number: Int) {
        val animator: ValueAnimator = ValueAnimator.ofInt(0, number)
        // The count ticks at 100 ms per step, so 7 takes 700 ms and 0 finishes at once.
        animator.duration = (100 * number).toLong()
        animator.addUpdateListener { animation ->
            // The player may tap on before the count ends; the view is gone then.
            view?.findViewById<PyTextView>(R.id.tvCorrectedAmount)?.text = animation.animatedValue.toString()
        }
        animator.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any host that is not a LiveProgramActivity makes the cast fail, and the rethrown
        // exception names that activity.
        parentCallback = try{
            activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement LiveProgramResultCallback")
        }
    }
}
