/*
 * Checks that the standby screen's how-to-play link leads to a web page. The intent started by the
 * click is captured and passed unchanged to a new WebViewActivity. That activity's title and
 * loaded address are then compared with the app's own strings and its configured base URL.
 */
package me.obviza.studios.library.presenters.webview

import android.webkit.WebView
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.ConfigurationHelper
import me.obviza.studios.library.signIn
import me.obviza.studios.library.presenters.standby.StandbyActivity
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {

    @Test
    fun howToPlayFromStandbyOpensItsPage() {
        usePlainPhone()
        StubServer.start()
        signIn()
        val standby = Robolectric.buildActivity(StandbyActivity::class.java).setup().get()
        standby.findViewById<TextView>(R.id.tvHowToPLay).performClick()
        // The wait uses peek, which leaves the intent queued, so the next line can still take it
        // off the queue.
        waitUntil { shadowOf(standby).peekNextStartedActivity() != null }
        val intent = shadowOf(standby).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component!!.className)

        val activity = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        assertEquals(standby.getString(R.string.Standby_Tips_Button), activity.findViewById<TextView>(R.id.tvTitle).text.toString())
        // The page is expected at the configured base URL joined directly to the how-to-play path
        // string, with no separator added by the test.
        val url = ConfigurationHelper.get()!!.buildConfigurations.baseUrl + standby.getString(R.string.SettingPath_HowToPlay_Text)
        assertEquals(url, shadowOf(activity.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
    }
}
