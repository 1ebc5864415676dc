/*
 * Shows the languages a user can pick, marks the current one and applies a new pick. setUpView
 * links an adapter to a shared mutable list. A coroutine then fills that list from the settings'
 * optional codes and notifies the adapter. A tapped row saves its code, tells the server when a
 * user profile is loaded, and restarts this screen.
 */
package me.obviza.studios.library.presenters.setting.language

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.SettingsHelper
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.BodyUpdateUserLanguageRequest
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.Language
import me.obviza.studios.library.presenters.BaseActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class LanguageActivity : BaseActivity() {
    override val layoutId: Int
        get() = R.layout.activity_language
    override val screenName: String = ""

    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and never
     * replaced.
     */
    private var languageList = mutableListOf<Language>()
    private lateinit var languageAdapter: LanguageAdapter

    override fun setUpView() {
        super.setUpView()
        setupAdapter()
        setupRecyclerView()
        fetchLanguageList()
        // The fetch below runs in a launched coroutine and notifies the adapter again once the
        // list is filled.
        languageAdapter.notifyDataSetChanged()
    }

    private fun setupAdapter() {
        languageAdapter = LanguageAdapter().apply {
            list = languageList
            // Rows pass back a whole Language, and only its code is used.
            onClick = { changeLanguage(it.code) }
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvLanguage).apply {
            layoutManager = LinearLayoutManager(this@LanguageActivity)
            adapter = languageAdapter
        }
    }

    private fun fetchLanguageList() {
        GlobalScope.launch(Dispatchers.Main) {
            // Nothing is listed when there are no settings or they hold no language entry.
            SettingsHelper.get()?.language?.let { language ->
                // The rows are found on IO but put into the adapter's list on Main, where the
                // RecyclerView reads it.
                val offered = withContext(Dispatchers.IO) {
                    val offered = mutableListOf<Language>()
                    val allLocale = Locale.getAvailableLocales()
                    val supportedList = resources.getStringArray(R.array.supported_language_list).toList()
                    // Only codes that are both supported by the app and match a device locale are listed
                    language.optional.forEach { languageCode ->
                        val supportedCode = supportedList.lastOrNull { languageCode == it }
                        // Searching the reversed array picks the last available locale whose
                        // language is a substring of the code; a code "en" matches a locale whose
                        // language is "en".
                        val matchingLocale = allLocale.reversed().find { languageCode.contains(it.language) }
                        if (!supportedCode.isNullOrEmpty() && matchingLocale != null) {
                            // The name is shown in the locale's own language, so each row reads in
                            // the language it offers.
                            offered.add(Language(languageCode, matchingLocale.getDisplayLanguage(matchingLocale)))
                        }
                    }
                    offered
                }
                languageList.clear()
                languageList.addAll(offered)
                // Each row compares its code to this value to choose the checked or unchecked
                // icon.
                languageAdapter.selectedLanguage = language.selected
                languageAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun changeLanguage(selectedLanguage: String) {
        SettingsHelper.saveLanguage(this, selectedLanguage)
        // The request is only queued, so the restart below does not wait for it.
        sendUpdateLanguageUserAPI(selectedLanguage)
        // Relaunching with the same intent and no transition rebuilds the screen in place after
        // the saved language changes.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun sendUpdateLanguageUserAPI(languageCode: String) {
        // Skipped when no user profile is loaded.
        UserProfileManager.user?.let {
            val body = BodyUpdateUserLanguageRequest(languageCode)
            RestService.getInstance().create(
                UserServiceInterface::class.java
            ).updateUserLanguage(body).enqueue(object : Callback<CoreDefaultModel> {
                // Both callbacks are empty, so neither a failure nor a response changes anything
                // here.
                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {}
                override fun onResponse(
                    call: Call<CoreDefaultModel>?,
                    response: Response<CoreDefaultModel>?
                ) {
                }
            })
        }
    }
}
