/*
 * Shows a dialog explaining how a streak is converted. newInstance serializes a StreakTransform
 * into the arguments bundle, and setupView reads it back and formats it into four text lines. The
 * dialog cannot be cancelled, so Confirm is the only way out. Confirm hands the same object to the
 * optional clickEvent callback and then dismisses. clickEvent is a plain field that is not stored
 * in the arguments, so a system-recreated instance starts with it null.
 */
package me.obviza.studios.library.presenters.standby.streaktransform

import android.os.Bundle
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class TransformStreakDialogFragment : BaseDialogFragment() {

    companion object {
        private const val EXTRAS_STREAK_TRANSFORM = "extrasStreakTransform"
        fun newInstance(data: StreakTransform): TransformStreakDialogFragment {
            val fragment = TransformStreakDialogFragment()
            val extras = Bundle()
            extras.putSerializable(EXTRAS_STREAK_TRANSFORM, data)
            fragment.arguments = extras
            return fragment
        }

        const val TAG = "TransformStreakDialogFragment"
    }

    var clickEvent: ((StreakTransform) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_transform_streak
    }

    override fun setupView() {
        super.setupView()

        // Back presses and outside taps do nothing, so the user must acknowledge through Confirm.
        isCancelable = false

        // The cast is to a non-null type, so a fragment built without newInstance, with no
        // arguments, throws here.
        val streakTransform =
            this.arguments?.getSerializable(EXTRAS_STREAK_TRANSFORM) as StreakTransform

        val preStreakString = getString(R.string.StreakTransform_TransformStreakInput_Text)
        val preStreakText = String.format(preStreakString, streakTransform.consecutiveRoundCount)

        val postStreakString = getString(R.string.StreakTransform_TransformStreakOutput_Text)
        // Placeholders are filled in argument order, exp first and then streak, so this order must
        // match the string resource.
        val postStreakText =
            String.format(postStreakString, streakTransform.exp, streakTransform.streak)


        val preBookmarkString = getString(R.string.StreakTransform_TransformBookmarkInput_Text)
        val preBookmarkText = String.format(preBookmarkString, streakTransform.bookmarkCard)

        val postBookmarkString = getString(R.string.StreakTransform_TransformBookmarkOutput_Text)
        val postBookmarkText = String.format(postBookmarkString, streakTransform.credit)
        requireView().findViewById<PyTextView>(R.id.tvPreStreak).text = preStreakText
        requireView().findViewById<PyTextView>(R.id.tvPostStreak).text = postStreakText
        requireView().findViewById<PyTextView>(R.id.tvPreBookmark).text = preBookmarkText
        requireView().findViewById<PyTextView>(R.id.tvPostBookmark).text = postBookmarkText

        // Setup Clicks
        requireView().findViewById<PyTextView>(R.id.tvConfirm).setOnClickListener {
            // The callback runs before dismissal. If clickEvent was never set, the dialog simply
            // closes.
            clickEvent?.invoke(streakTransform)
            dismissAllowingStateLoss()
        }
    }
}
