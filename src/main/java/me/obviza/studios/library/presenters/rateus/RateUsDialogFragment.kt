/*
 * Shows a rating dialog and reports the outcome to an optional RateUsCallback set by the host.
 * Submit reads the star bar and passes whole stars to onSubmit. The close icon and the later text
 * both go through one deferral path that calls onLater. Each path dismisses with state loss
 * allowed, and only while the host activity exists and is not destroyed.
 */
package me.obviza.studios.library.presenters.rateus

import android.widget.ImageView
import android.widget.RatingBar

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class RateUsDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): RateUsDialogFragment {
            return RateUsDialogFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_rate_us
    /**
     * Optional; when null the buttons still dismiss, but nobody is told.
     */
    var callBack: RateUsCallback? = null

    override fun setupView() {
        super.setupView()
        view!!.findViewById<PyTextView>(R.id.tvSubmit).setOnClickListener {
            if (activity != null && !activity!!.isDestroyed) {
                // toInt truncates, so a rating of 3.5 is reported as 3.
                callBack?.onSubmit(view!!.findViewById<RatingBar>(R.id.rbStars).rating.toInt())
                dismissAllowingStateLoss()
            }
        }
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            onClickLater()
        }
        view!!.findViewById<PyTextView>(R.id.tvLater).setOnClickListener {
            onClickLater()
        }
    }

    private fun onClickLater() {
        if (activity != null && !activity!!.isDestroyed) {
            callBack?.onLater()
            dismissAllowingStateLoss()
        }
    }
}
