package me.obviza.studios.library.presenters.live.base.chat

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * The empty page that hides the chat when the user swipes it away.
 */
class LiveChatHiddenFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)

    companion object {
        fun newInstance(): Fragment = LiveChatHiddenFragment()
    }
}
