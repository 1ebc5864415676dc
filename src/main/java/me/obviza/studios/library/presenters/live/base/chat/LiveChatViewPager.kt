/*
 * Two-page pager for the chat area: page 0 is LiveChatHiddenFragment and page 1 the chat. Its
 * methods find page 1 and forward calls to it.
 */
package me.obviza.studios.library.presenters.live.base.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message

class LiveChatViewPager(private val fm: FragmentManager): FragmentPagerAdapter(fm) {
    override fun getCount(): Int = 2

    override fun getItem(position: Int): Fragment = if (position == 0) {
        LiveChatHiddenFragment.newInstance()
    } else {
        LiveChatFragment.newInstance()
    }

    fun hideChatView() {
        getChatFragment()?.hideChatView()
    }

    fun refreshChat(allList: Boolean) {
        getChatFragment()?.refreshChat(allList)
    }

    fun showChat(list: List<Message>) {
        getChatFragment()?.showChatList(list)
    }

    private fun getChatFragment(): LiveChatFragment? {
        // Looks up the tag FragmentPagerAdapter gives page 1; before that page exists the result
        // is null, and each forwarding method does nothing.
        return fm.findFragmentByTag("android:switcher:${R.id.vpChat}:1") as LiveChatFragment?
    }
}
