/*
 * Loads two typeface sets from the app's assets, one for Thai and one for all other languages, and
 * returns one by style key based on the default locale's language at call time. `init` must run
 * before `getTypeface`, because both maps start empty and any lookup before then returns null.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.graphics.Typeface
import java.util.Locale

object FontHelper {

    const val NATIVE = 0
    const val REGULAR = 1
    const val BOLD = 2

    /**
     * Keyed by `REGULAR` or `BOLD` only, so `getTypeface(NATIVE)` or any other key returns null.
     */
    var sDefaultFonts: MutableMap<Int, Typeface> = mutableMapOf()
    var sThaiFonts: MutableMap<Int, Typeface> = mutableMapOf()

    @JvmStatic
    fun init(context: Context) {
        val assets = context.assets
        sDefaultFonts.put(REGULAR, Typeface.createFromAsset(assets, "fonts/Circular.ttf"))
        sDefaultFonts.put(BOLD, Typeface.createFromAsset(assets, "fonts/Circular.otf"))
        sThaiFonts.put(REGULAR, Typeface.createFromAsset(assets, "fonts/NotoSansThai-Regular.ttf"))
        sThaiFonts.put(BOLD, Typeface.createFromAsset(assets, "fonts/NotoSansThai-Bold.ttf"))
    }

    @JvmStatic
    fun getTypeface(attrStyle: Int): Typeface? {
        val currentLocale = Locale.getDefault()
        return if (currentLocale.language == "th") {
            sThaiFonts.get(attrStyle)
        } else sDefaultFonts.get(attrStyle)
    }
}
