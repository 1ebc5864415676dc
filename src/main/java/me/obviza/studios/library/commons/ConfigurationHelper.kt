package me.obviza.studios.library.commons

import com.google.gson.Gson
import me.obviza.studios.library.entites.configuration.Configuration
import me.obviza.studios.library.presenters.ObvizaApplication

/**
 * The host configuration (version, API, web and socket URLs), read once from the settings file
 * that ships in assets.
 */
object ConfigurationHelper {
    private const val fileName = "configuration.json"
    private var configuration: Configuration? = null

    fun get(): Configuration? {
        if (configuration == null) {
            configuration = ObvizaApplication.getInstance().assets.open(fileName).bufferedReader().use {
                Gson().fromJson(it, Configuration::class.java)
            }
        }
        return configuration
    }
}
