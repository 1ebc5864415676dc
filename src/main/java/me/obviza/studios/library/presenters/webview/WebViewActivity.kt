/*
 * Shows a web page under a caller-supplied title. The launching Intent must carry TITLE_KEY and
 * URL_KEY strings. onCreate reads them, and setUpView shows the title and loads the URL with
 * JavaScript enabled.
 */
package me.obviza.studios.library.presenters.webview

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.PyTextView

class WebViewActivity : BaseActivity() {

    override val layoutId: Int = R.layout.activity_web_view

    override val screenName: String = "Login / signup screen"

    private var title: String = ""
    private var url: String = ""

    companion object {
        const val TITLE_KEY = "titleKey"
        const val URL_KEY = "urlKey"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both extras are read before super.onCreate, so they are already set for anything the
        // base class does. A missing extra throws here.
        val extras = intent.extras!!
        title = extras.getString(TITLE_KEY)!!
        url = extras.getString(URL_KEY)!!
        super.onCreate(savedInstanceState)
    }

    override fun setUpView() {
        super.setUpView()
        findViewById<PyTextView>(R.id.tvTitle).text = title
        val webView = findViewById<WebView>(R.id.webview)
        webView.webViewClient = WebViewClient()
        val settings = webView.settings
        settings.javaScriptEnabled = true

        webView.loadUrl(url)
    }
}
