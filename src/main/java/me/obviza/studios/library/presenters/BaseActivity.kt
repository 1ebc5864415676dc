/*
 * Base activity that makes the status bar transparent and edge-to-edge, colours the navigation bar
 * black and applies the app language before any subclass builds its view. onCreate runs these
 * steps in a fixed order: it inflates layoutId and calls setUpView last, so subclasses can find
 * their views there. The language code stored in onCreate is compared with SettingsHelper's
 * current language on every onResume. A mismatch restarts the activity without animation;
 * otherwise the screen load is tracked under screenName.
 */
package me.obviza.studios.library.presenters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.SettingsHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Language code applied by the last updateLanguage call, compared with SettingsHelper in
     * onResume.
     */
    private var currentLanguageCode: String = ""
    /**
     * True while onResume is restarting the activity for a new language, false after a normal
     * resume; subclasses can read it.
     */
    var languageChanging: Boolean = false

    abstract val layoutId: Int
    abstract val screenName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        setContentView(layoutId)
        updateLanguage(this)
        setBottomNavigationBarColor()
        setUpView()
    }

    open fun setUpView() {}

    fun initStatusBar() {
        // On API 19 and 20 the translucent flag gives a see-through status bar; from Lollipop it
        // is cleared again and a transparent statusBarColor is used instead.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // These layout flags let content draw behind the status bar.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    fun setWindowFlag(bits: Int, on: Boolean) {
        val layoutParams = window.attributes
        if (on) {
            layoutParams.flags = layoutParams.flags or bits
        } else {
            // Clears only the given bits, e.g. flags 0b1100 with bits 0b0100 leaves 0b1000.
            layoutParams.flags = layoutParams.flags and bits.inv()
        }
        // Reassigning the attributes makes the window apply the changed flags.
        window.attributes = layoutParams
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Discard any saved state
        outState.clear()
    }

    private fun setBottomNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.colorBlack)
        }
    }

    override fun onResume() {
        super.onResume()
        val currentLanguage: String = SettingsHelper.getCurrentLanguage()
        // If the stored code is "en" but settings now return another code, the activity relaunches
        // so its layout loads in the new language, and screen tracking is skipped for that pass.
        if (currentLanguageCode != currentLanguage) {
            languageChanging = true
            updateLanguage(this)
            restartActivity()
        } else {
            languageChanging = false
            if (screenName.isNotEmpty()) {
                track("Load a screen", "Screen name", screenName)
            }
        }
    }

    fun track(eventName: String, propertyName: String, propertyValue: String) {
        val properties = LinkedHashMap<String, String>()
        properties[propertyName] = propertyValue
        EventTracking.track(eventName, properties)
    }

    private fun updateLanguage(context: Context) {
        // Falls back to "en" when the settings or the selected language is null.
        currentLanguageCode = SettingsHelper.get()?.language?.selected ?: "en"
        SettingsHelper.updateDeviceLanguage(context)
    }

    private fun restartActivity() {
        // Relaunches with the same intent and no transition, then finishes this instance so only
        // the new one remains.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }
}
