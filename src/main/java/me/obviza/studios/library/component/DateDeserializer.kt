/*
 * Gson adapter that turns a JSON string into a Date using one fixed pattern with milliseconds.
 */
package me.obviza.studios.library.component

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import me.obviza.studios.library.commons.SettingsHelper
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Parses ISO-8601 date strings from the server; returns null when the string cannot be parsed.
 */
class DateDeserializer : JsonDeserializer<Date?> {
    override fun deserialize(element: JsonElement, typeOfT: Type?,
                             context: JsonDeserializationContext?): Date? {
        var timeStr: String = element.asString
        // A new formatter is made per call because SimpleDateFormat keeps mutable parse state and
        // must not be shared across threads.
        var format: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // 'Z' is matched as literal text, so the zone comes only from this ID, taken from the
        // language setting. TimeZone.getTimeZone falls back to GMT for IDs it does not know.
        format.timeZone = TimeZone.getTimeZone(SettingsHelper.getCurrentLanguage())
        try {
            return format.parse(timeStr)
        } catch (e: ParseException) {
            return null
        }
    }
}
