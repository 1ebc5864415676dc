/*
 * Shows one live quiz question with a timed answer window, a tappable choice list, an optional
 * sponsor banner and sound and animation feedback. A `Quiz` travels through the arguments bundle
 * from `newInstance` to `onCreate`, and `onAttach` binds the host activity as the callback.
 * `setupView` then starts an 11-second `CountDownTimer` whose ticks write `countDownTimeSec`, and
 * that shared field decides whether taps are still accepted. Taps change the `state` of the quiz's
 * own `Choice` objects and report the answer to the parent. At time-up, and again when the view is
 * destroyed, an unanswered quiz has every choice set to UNSELECTED.
 */
package me.obviza.studios.library.presenters.live.base.quiz

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_quiz.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.SoundEffectHelper
import me.obviza.studios.library.commons.SoundEffectHelper.SoundEffect.*
import me.obviza.studios.library.commons.live.LiveProgramConstant
import me.obviza.studios.library.entites.Choice
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.Sponsor
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.ChoiceState.*
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveProgramAssistant

class QuizFragment : BaseFragment() {

    /**
     * Filled in `onCreate` from the arguments, so any use before then, or after creation without
     * `newInstance`, throws an uninitialized-property error.
     */
    private lateinit var quiz: Quiz
    private lateinit var choiceAdapter: QuizChoiceAdapter
    private var parentCallback: QuizFragmentCallback? = null
    /**
     * Set by the first accepted tap and read at time-up and on destroy, to decide whether every
     * choice is reset to UNSELECTED.
     */
    private var isAnswered = false
    /**
     * One flag for the whole fragment, so while any fade-out runs, a fade request for any other
     * view is dropped.
     */
    private var isFading: Boolean = false
    /**
     * Holds 10 until the first tick arrives, then the whole seconds left, and 0 once time is up;
     * taps are ignored at 0.
     */
    private var countDownTimeSec = 10


    // Region: Overrides
    override val layoutId: Int = R.layout.fragment_quiz

    override fun setupView() {
        super.setupView()
        // The timer starts before the question and choices are bound, so the answer window opens
        // as soon as the view is set up.
        setCountdownProgress()
        tvQuestion.text = quiz.question
        if (quiz.extraLifeGiven > 0) {
            tvHeartGiven.visibility = View.VISIBLE
            // Fills the count of extra lives into the localized string resource.
            tvHeartGiven.text = String.format(getString(R.string.LiveQuiz_GetExtraLife_Text), quiz.extraLifeGiven)
        } else {
            tvHeartGiven.visibility = View.GONE
        }

        setChoices()

        // Delays the question sound by 200 ms, and the `activity?.let` guard skips it if the
        // fragment has been detached by then.
        Handler().postDelayed({
            activity?.let { SoundEffectHelper.playSound(it, QUESTION_SHOW) }
        }, 200)

        checkSponsor()
    }

    private fun checkSponsor() {
        val sponsor = quiz.sponsor
        // When the sponsor is not marked for display, the banner keeps the visibility set by the
        // layout.
        if (sponsor.isDisplay) {
            showSponsor(sponsor)
        }
    }

    private fun showSponsor(sponsor: Sponsor) {
        lnSponsor.visibility = View.VISIBLE
        // An empty title or subtitle hides its view instead of showing a blank line.
        if (sponsor.title.isNotEmpty()) {
            tvTitle.text = sponsor.title
            tvTitle.setTextColor(sponsor.textColor)
        } else tvTitle.visibility = View.GONE

        if (sponsor.subTitle.isNotEmpty()) {
            tvSubtitle.text = sponsor.subTitle
            tvSubtitle.setTextColor(sponsor.textColor)
        } else tvSubtitle.visibility = View.GONE

        setShapeBGColor(lnSponsor, sponsor.bgColor)

        // `context!!` throws if the fragment is no longer attached when the sponsor is shown.
        Glide.with(context!!)
            .load(sponsor.imageUrl)
            .apply(RequestOptions().priority(Priority.HIGH))
            .into(ivSponsor)
    }

    private fun setShapeBGColor(view: View, color: Int) {
        // Recolors the existing background drawable in place, and only these three drawable kinds
        // can be recolored.
        when (val drawable = view.background) {
            is ShapeDrawable -> drawable.paint.color = color
            is GradientDrawable -> drawable.setColor(color)
            is ColorDrawable -> drawable.color = color
            // If the drawable is something else the color fill won't happen.
        }
    }

    private fun setChoices() {
        // The adapter gets the quiz's own choice list, so state changes made through the adapter
        // are seen in `quiz.choices` too.
        choiceAdapter = QuizChoiceAdapter().apply {
            choiceList = quiz.choices
            onClickChoice = { onChoiceClick(it) }
        }
        rvChoices.layoutManager = LinearLayoutManager(rvChoices.context)
        rvChoices.adapter = choiceAdapter
    }

    private fun onChoiceClick(selectedChoice: Choice) {
        if (countDownTimeSec > 0) {
            // The click sound is skipped while another effect is still playing, but the tap itself
            // still counts.
            if (!SoundEffectHelper.isPlaying())
                activity?.let { SoundEffectHelper.playSound(it, QUESTION_CHOICE_CLICK) }

            refreshChoicesClickState(selectedChoice)
        }
    }

    private fun refreshChoicesClickState(selectedChoice: Choice) {
        // Only a SELECTABLE choice takes an answer, and the loop moves every choice to SELECTED or
        // UNSELECTED. A later tap therefore reaches the `else` branch and is ignored, allowing one
        // answer per quiz.
        when (selectedChoice.state) {
            SELECTABLE -> {
                for (choice in choiceAdapter.choiceList) {
                    if (selectedChoice == choice) {
                        choice.state = SELECTED
                    } else {
                        choice.state = UNSELECTED
                    }
                }
                isAnswered = true
                // The parent is told before the list redraws, using the choice states already
                // updated above.
                parentCallback?.onQuizUserAnswered(quiz)
                choiceAdapter.notifyDataSetChanged()
            }
            DISABLED -> {
                // A tap on a DISABLED choice shows the eliminated notice only with at least one
                // second left, answers allowed and no lives remaining.
                if (tvCountdown != null && countDownTimeSec >= 1
                    && LiveProgramAssistant.isAnswerAllowed && LiveProgramAssistant.userLife <= 0
                ) {
                    showEliminateAlert()
                }
            }
            else -> {
            }
        }
    }

    private fun showEliminateAlert() {
        // The notice bounces in and then fades out, because `isGoneWhenEnd` is true.
        showViewStatusAnimation(tvEliminated, true)
    }

    private fun setCountdownProgress() {
        cpbCountdown?.run {
            setStrokeWidth(9.5f)
            setColor(ContextCompat.getColor(context!!, R.color.timeCountDownMoreThanThreeColor))
            // The 11000 ms fill matches the timer's length, so the ring and the digits finish
            // together.
            setProgressWithAnimation(100.0f, 11000L)
        }
        tvCountdown.setBackgroundResource(R.drawable.bg_time_countdown_more_three)

        // `toSeconds` truncates the remaining time, so a tick at 10990 ms shows 10 and one at 2980
        // ms shows 2. `finishCountdownShown` stops a 0 tick and `onFinish` from both running the
        // finish steps.
        object : CountDownTimer(11000L, 1000) {
            var finishCountdownShown = false

            override fun onTick(millisUntilFinished: Long) {
                countDownTimeSec = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()

                // `countDownTimeSec` is updated on every tick, even while the fragment is hidden
                // or detached, so taps stay gated; only the view updates are skipped.
                if (context != null && isVisible) {
                    when (countDownTimeSec) {
                        //countdown 3 sec
                        3 -> {
                            SoundEffectHelper.playSound(activity!!, TIME_COUNT_DOWN)

                            showCountdownAnimation()
                            setCountDownText(
                                    ContextCompat.getColor(context!!, R.color.timeCountDownThreeColor),
                                    R.drawable.bg_time_countdown_three
                            )
                        }
                        //countdown 2 sec
                        2 -> {
                            showCountdownAnimation()
                            setCountDownText(
                                    ContextCompat.getColor(context!!, R.color.timeCountDownTwoColor),
                                    R.drawable.bg_time_countdown_two
                            )
                        }
                        //countdown 1 sec
                        1 -> {
                            showCountdownAnimation()
                            setCountDownText(
                                    ContextCompat.getColor(context!!, R.color.timeCountDownOneColor),
                                    R.drawable.bg_time_countdown_one
                            )
                        }
                        //Countdown finish
                        0 -> {
                            if (!finishCountdownShown) finishCountingDown()
                        }
                        //Countdown more than 3 sec
                        else -> {
                            // Values above 3 change only the digits, with no sound, color or
                            // pulse.
                            if (!finishCountdownShown) tvCountdown?.text = countDownTimeSec.toString()
                        }
                    }
                }
            }

            override fun onFinish() {
                // The last tick may land just above a second, so time is up here at the latest.
                countDownTimeSec = 0
                if (!finishCountdownShown) finishCountingDown()
            }

            private fun finishCountingDown() {
                // If the fragment is not visible when time runs out, the flag stays false and the
                // time-up sound and label never run.
                if (isVisible) {
                    finishCountdownShown = true
                    // `setCountDownText` below writes `countDownTimeSec`, which is also 0 on both
                    // paths that reach here.
                    tvCountdown?.text = "0"
                    setCountDownText(
                            ContextCompat.getColor(context!!, R.color.timeCountDownZero),
                            R.drawable.bg_time_countdown_zero
                    )

                    onFinishCountDown()
                }
            }

            // Shared by the 3, 2, 1 and 0 cases, and it always writes the current
            // `countDownTimeSec` as the digits.
            private fun setCountDownText(progressColor: Int, backgroundRes: Int) {
                cpbCountdown?.run { setColor(progressColor) }
                tvCountdown?.run {
                    text = countDownTimeSec.toString()
                    setBackgroundResource(backgroundRes)
                }
            }
        }.start()
    }

    private fun onFinishCountDown() {
        activity?.let { SoundEffectHelper.playSound(it, TIME_UP) }

        // The time-up label bounces in and stays visible (`isGoneWhenEnd` is false). Only after
        // that animation ends does an unanswered quiz get every choice set to UNSELECTED.
        tvTimeUp?.run { showViewStatusAnimation(this, false, Runnable { if (!isAnswered) unselectAllChoices() }) }
    }

    private fun showCountdownAnimation() {
        // A 275 ms pulse on each of the last three seconds.
        flCountDown?.run { YoYo.with(Techniques.Pulse).duration(275).playOn(this) }
    }

    /**
     * The view is made VISIBLE when the animation starts, so views hidden in the layout can bounce
     * in. The optional runnable runs after any fade-out has been requested.
     */
    private fun showViewStatusAnimation(view: View, isGoneWhenEnd: Boolean, animationEndRunnable: Runnable? = null) {
        YoYo.with(Techniques.BounceIn)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        if (isGoneWhenEnd) showFadeOutAnimation(view)
                        animationEndRunnable?.run()
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        view.visibility = View.VISIBLE
                    }
                })
                .duration(400)
                .playOn(view)
    }

    internal fun showFadeOutAnimation(view: View) {
        if (!isFading) {
            isFading = true
            // The zoom-out starts after a 1000 ms delay and lasts 500 ms, and the view is set to
            // GONE only once it ends.
            YoYo.with(Techniques.ZoomOut)
                    .withListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animation: Animator?) {
                            isFading = false
                            view.visibility = View.GONE
                        }

                        override fun onAnimationRepeat(animation: Animator?) {
                        }

                        override fun onAnimationCancel(animation: Animator?) {
                        }

                        override fun onAnimationStart(animation: Animator?) {
                            view.visibility = View.VISIBLE
                        }
                    })
                    .duration(500)
                    .delay(1000)
                    .playOn(view)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // If the bundle has no quiz, `getSerializable` returns null and the cast throws.
            quiz = this.getSerializable(QUIZ_DATA_KEY) as Quiz
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // The cast is rethrown with a message naming the activity. `parentCallback` is a
            // `QuizFragmentCallback`, so `LiveProgramActivity` must be one.
            parentCallback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement QuizFragmentCallback")
        }
    }

    override fun onDestroyView() {

        // `activity!!` throws if no activity is attached when the view is destroyed.
        SoundEffectHelper.playSound(activity!!, QUESTION_CLOSE)

        // Track Close
        LiveProgramAssistant.track(LiveProgramConstant.Event.DISMISS_QUESTION, LiveProgramConstant.Property.NUMBER, quiz.number, true)
        // Choice states are finalized before the parent hears of the dismissal, and `super` runs
        // last so the parent sees the final states.
        if (!isAnswered) {
            unselectAllChoices()
        }
        parentCallback?.onQuizDismiss(quiz)
        super.onDestroyView()
    }


    // Region: Private methods
    private fun unselectAllChoices() {
        for (choice in choiceAdapter.choiceList) {
            choice.state = UNSELECTED
        }
    }

    companion object {
        private const val QUIZ_DATA_KEY = "quizData"

        /**
         * Builds the fragment with the quiz in its arguments; `onCreate` depends on that bundle.
         */
        fun newInstance(quiz: Quiz): QuizFragment {
            return QuizFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(QUIZ_DATA_KEY, quiz)
                }
            }
        }
    }
}
