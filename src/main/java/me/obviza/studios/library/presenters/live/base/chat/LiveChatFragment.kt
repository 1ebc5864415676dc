/*
 * Live chat panel: a chat icon toggles an input row over a reversed message list, and each send
 * passes a two-second flood check before going to the host activity. The host feeds data by
 * calling showChatList with the shared message list and then refreshChat, either as a full reload
 * or as one message inserted at index 0. onAttach must succeed first because sending goes through
 * parentCallback. setupView wires the listeners and calls initChat to build the list. A scroll
 * listener tracks whether the user is dragging, so new messages do not move the list under their
 * finger.
 */
package me.obviza.studios.library.presenters.live.base.chat

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.PyTextView
import me.obviza.studios.library.widgets.SafetyLinearLayoutManager

class LiveChatFragment: BaseFragment() {
    override val layoutId: Int = R.layout.fragment_live_chat

    /**
     * Host activity, set in onAttach; while it is null, the safe call silently drops sends.
     */
    private var parentCallback: LiveChatFragmentCallback? = null

    /**
     * Starts at creation time, so a tap within two seconds of the fragment being built also counts
     * as flooding.
     */
    private var lastSendMessageTime = System.currentTimeMillis()
    private var chatAdapter = LiveChatAdapter()
    /**
     * True only while a finger drags the list; refreshChat reads it to decide whether to
     * auto-scroll.
     */
    private var isUserDraggingChat = false

    override fun setupView() {
        super.setupView()

        requireView().findViewById<ImageView>(R.id.ivChat).setOnClickListener {
            toggleChatView()
        }

        requireView().findViewById<PyTextView>(R.id.tvSendMessage).setOnClickListener {
            // handling send too often
            val isFlooding = (System.currentTimeMillis() - 2000) < lastSendMessageTime
            // The timestamp moves on every tap, including rejected ones, so repeated fast taps
            // keep extending the block.
            lastSendMessageTime = System.currentTimeMillis()
            if (isFlooding) {
                Toast.makeText(context, getString(R.string.Live_ChatFlooding_Text), Toast.LENGTH_SHORT).show()
            } else {
                sendMessage()
            }
        }

        // When the input loses focus, the soft keyboard is closed for that view.
        requireView().findViewById<PyEditText>(R.id.etMessage).setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                hideKeyboard(v)
            }
        }

        initChat()
    }

    /**
     * Switches between the collapsed state, where only the icon shows, and the expanded input row,
     * animating the icon in both directions.
     */
    private fun toggleChatView() {
        val lnChat = requireView().findViewById<LinearLayout>(R.id.lnChat)

        // Opening: the icon zooms out over 240 ms, and the row is shown and the keyboard raised
        // only when that animation ends.
        if (lnChat.visibility != View.VISIBLE) {
            YoYo.with(Techniques.ZoomOut)
                .duration(240)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {
                        activity?.let {
                            if (!it.isDestroyed) {
                                requireView().findViewById<LinearLayout>(R.id.lnChat)?.visibility = View.VISIBLE
                                showKeyboard(requireView().findViewById(R.id.etMessage))
                            }
                        }
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                        // The icon is made visible as the zoom starts, so the animation plays on a
                        // shown view.
                        requireView().findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                    }
                })
                .playOn(requireView().findViewById(R.id.ivChat))
        } else {
            // Closing: the keyboard is hidden and the row removed at once, then the icon zooms
            // back in over 540 ms.
            hideKeyboard()

            lnChat.visibility = View.GONE

            YoYo.with(Techniques.ZoomIn)
                .duration(540)
                .withListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator?) {}
                    override fun onAnimationRepeat(animation: Animator?) {}
                    override fun onAnimationCancel(animation: Animator?) {}
                    override fun onAnimationStart(animation: Animator?) {
                        requireView().findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                    }
                })
                .playOn(requireView().findViewById(R.id.ivChat))
        }
    }

    private fun initChat() {
        val layoutManager = SafetyLinearLayoutManager(requireView().findViewById<RecyclerView>(R.id.rvChat).context)
        // Reverse layout puts position 0 at the bottom, so the newest message must sit at index 0
        // of the list.
        layoutManager.reverseLayout = true
        requireView().findViewById<RecyclerView>(R.id.rvChat).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.rvChat).adapter = chatAdapter

        requireView().findViewById<RecyclerView>(R.id.rvChat).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // It is reassigned on every state change, so settling after a fling or going idle
                // resets it to false.
                isUserDraggingChat = newState == RecyclerView.SCROLL_STATE_DRAGGING
            }
        })
    }

    /**
     * Reads and clears the input before checking it, so the field is emptied even when nothing is
     * sent. Only zero-length text is skipped; whitespace is still forwarded.
     */
    private fun sendMessage() {
        val message = requireView().findViewById<PyEditText>(R.id.etMessage).text.toString()

        requireView().findViewById<PyEditText>(R.id.etMessage).setText("")

        if (message.length > 0) {
            parentCallback?.sendMessage(message)
        }
    }

    private fun hideKeyboard() {
        requireView().findViewById<PyEditText>(R.id.etMessage)?.let {
            hideKeyboard(it)
        }
    }

    /**
     * Uses context!!, so it throws if called while the fragment is detached.
     */
    private fun hideKeyboard(view: View) {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Focus is requested first because the input method shows the keyboard for the focused view.
     */
    private fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Collapses the input row only if it is open; otherwise it does nothing.
     */
    fun hideChatView() {
        if (requireView().findViewById<LinearLayout>(R.id.lnChat).visibility == View.VISIBLE) {
            toggleChatView()
        }
    }

    /**
     * Stores the list reference only; call refreshChat afterwards to redraw.
     */
    fun showChatList(chatList: List<Message>) {
        chatAdapter.messageList = chatList
    }

    /**
     * With allList set, everything reloads; otherwise one item is assumed prepended at index 0,
     * matching the reversed layout.
     */
    fun refreshChat(allList: Boolean = false) {
        if (allList) {
            chatAdapter.notifyDataSetChanged()
        } else {
            chatAdapter.notifyItemInserted(0)
            // The list follows new messages to the bottom unless the user is dragging it.
            if (!isUserDraggingChat) {
                requireView().findViewById<RecyclerView>(R.id.rvChat).smoothScrollToPosition(0)
            }
        }
    }

    /**
     * Assigning the cast result to parentCallback means LiveProgramActivity is a
     * LiveChatFragmentCallback. Any other host fails the cast, which is rethrown with a clearer
     * message.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            parentCallback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("${activity} must implement LiveChatFragmentCallback")
        }
    }

    companion object {
        fun newInstance(): Fragment = LiveChatFragment()
    }
}
