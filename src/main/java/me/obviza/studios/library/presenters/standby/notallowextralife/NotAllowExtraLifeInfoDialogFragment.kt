/*
 * Shows an info dialog the user can cancel or close with its close icon; callers get instances
 * from newInstance and can show them under TAG.
 */
package me.obviza.studios.library.presenters.standby.notallowextralife

import android.widget.ImageView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class NotAllowExtraLifeInfoDialogFragment: BaseDialogFragment() {
    private val layoutId: Int = R.layout.fragment_not_allow_extra_life_info

    override fun getLayoutId(): Int = layoutId

    override fun setupView() {
        super.setupView()
        isCancelable = true
        // The !! throws if setupView runs before the fragment has a view. dismissAllowingStateLoss
        // lets the close tap work even after state is saved.
        view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
    }

    companion object {
        const val TAG: String = "NotAllowExtraLifeInfoDialogFragment"

        fun newInstance(): NotAllowExtraLifeInfoDialogFragment {
            return NotAllowExtraLifeInfoDialogFragment()
        }
    }
}
