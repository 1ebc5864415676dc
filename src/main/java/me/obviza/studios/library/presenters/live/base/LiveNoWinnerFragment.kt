/*
 * Shows a prize string that is handed in through the fragment arguments. newInstance stores the
 * prize in the bundle, onCreate reads it back and logs a screen-load event, and setupView writes
 * it into the total-prize text.
 */
package me.obviza.studios.library.presenters.live.base

import android.os.Bundle

import androidx.fragment.app.Fragment

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.widgets.PyTextView

class LiveNoWinnerFragment : BaseFragment() {
    override val layoutId = R.layout.fragment_live_no_winner

    private var prize = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            prize = bundle.getString(PRIZE_DATA_KEY)!!
        }
        track(
            "Load a screen",
            "Screen name",
            "Winner screen"
        )
    }

    override fun setupView() {
        super.setupView()
        requireView().findViewById<PyTextView>(R.id.tvTotalPrize).text = prize
    }

    companion object {
        private const val PRIZE_DATA_KEY = "prizeData"

        fun newInstance(prize: String): Fragment =
            LiveNoWinnerFragment().apply { arguments = Bundle().apply { putString(PRIZE_DATA_KEY, prize) } }
    }
}
