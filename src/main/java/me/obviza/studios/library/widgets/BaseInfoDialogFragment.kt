/*
 * A subclass supplies two string resource ids and an optional action. setupView, called from
 * BaseDialogFragment.onViewCreated, fills the shared layout, so requireView is set by then. This
 * code never dismisses the dialog.
 */
package me.obviza.studios.library.widgets

import kotlinx.android.synthetic.main.fragment_common_info_dialog.view.*
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

/**
 * A dialog with one title and one button; the button runs clickEvent.
 */
abstract class BaseInfoDialogFragment : BaseDialogFragment() {

    abstract val titleTxtRes: Int
    abstract val buttonTxtRes: Int
    abstract val clickEvent: (() -> Unit)?

    override fun getLayoutId(): Int = R.layout.fragment_common_info_dialog

    override fun setupView() {
        super.setupView()
        requireView().tvTitle.setText(titleTxtRes)
        requireView().tvButton.setText(buttonTxtRes)
        requireView().tvButton.setOnClickListener { clickEvent?.invoke() }
    }
}
