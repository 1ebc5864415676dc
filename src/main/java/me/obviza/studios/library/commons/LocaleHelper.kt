/*
 * Switches the app's language by setting the JVM default locale and applying it to the resources'
 * configuration. `updateLanguage` also stores the code as `RestService`'s header language before
 * doing so.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import me.obviza.studios.library.component.RestService
import java.util.Locale

class LocaleHelper {

    /*******************************************************************************************
     *                                         Public Methods
     ********************************************************************************************/
    fun updateConfiguration(context: Context, code: String) {
        val newLocale: Locale

        val cn = "zh_CN"
        // This is a case-insensitive substring match, so "zh_cn" or "ZH_CN_x" both give simplified
        // Chinese. Any other code, such as "th", becomes `Locale("th")` with no country.
        if (code.toLowerCase().contains(cn.toLowerCase())) {
            newLocale = Locale.SIMPLIFIED_CHINESE
        } else {
            newLocale = Locale(code)
        }

        Locale.setDefault(newLocale)

        val res = context.resources
        // Only the locale is changed on a copy of the current configuration before the copy is
        // applied.
        val config = Configuration(res.configuration)

        // `setLocale` exists only from API 17; older devices take the locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(newLocale)
        } else {
            config.locale = newLocale
        }
        res.updateConfiguration(config, res.displayMetrics)
    }

    fun updateLanguage(context: Context, code: String) {
        RestService.getInstance().headerLanguage = code
        updateConfiguration(context, code)
    }

}
