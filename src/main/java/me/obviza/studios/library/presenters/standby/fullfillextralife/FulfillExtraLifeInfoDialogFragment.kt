/*
 * Informational dialog whose title states the maximum number of extra lives, picking a singular or
 * plural string for that count. The count travels from newInstance through the argument bundle
 * into maxExtraLife in onCreate and is read in setupView. The dialog closes through the close icon
 * or by being cancelled.
 */
package me.obviza.studios.library.presenters.standby.fullfillextralife

import android.os.Bundle
import android.widget.ImageView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class FulfillExtraLifeInfoDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_fulfill_extra_life_info

    /**
     * Keeps 1 only if no arguments exist; a bundle missing the key yields 0.
     */
    private var maxExtraLife: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            maxExtraLife = it.getInt(MAX_LIFE_KEY)
        }
    }

    override fun setupView() {
        super.setupView()

        // Lets the dialog be cancelled, for example with the back button, in addition to the close
        // icon.
        setCancelable(true)

        // Example: 3 selects the plural string formatted with 3; 1 or 0 selects the singular one.
        val title = if (maxExtraLife > 1)
            String.format(getString(R.string.FulfillExtraLifeInfo_TitleOther_Text), maxExtraLife)
        else
            String.format(getString(R.string.FulfillExtraLifeInfo_TitleOne_Text), maxExtraLife)

        requireView().findViewById<PyTextView>(R.id.tvTitle).text = title
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    companion object {

        private const val MAX_LIFE_KEY = "maxLifeKey"

        const val TAG: String = "FulfillExtraLifeInfoDialogFragment"

        /**
         * The value is stored under MAX_LIFE_KEY so it survives fragment recreation.
         */
        fun newInstance(maxExtraLife: Int): FulfillExtraLifeInfoDialogFragment {
            val fulfillExtraLifeInfoDialogFragment = FulfillExtraLifeInfoDialogFragment()
            val bundle = Bundle()
            bundle.putInt(MAX_LIFE_KEY, maxExtraLife)
            fulfillExtraLifeInfoDialogFragment.arguments = bundle
            return fulfillExtraLifeInfoDialogFragment
        }

    }
}
