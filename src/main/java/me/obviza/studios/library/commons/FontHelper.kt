package me.obviza.studios.library.commons

import android.content.Context
import android.graphics.Typeface
import java.util.Locale

object FontHelper {

    const val NATIVE = 0
    const val REGULAR = 1
    const val BOLD = 2

    var sRobotoFonts: MutableMap<Int, Typeface> = mutableMapOf()
    var sPromptFonts: MutableMap<Int, Typeface> = mutableMapOf()

    @JvmStatic
    fun init(context: Context) {
        val assets = context.assets
        sRobotoFonts.put(REGULAR, Typeface.createFromAsset(assets, "fonts/Circular.ttf"))
        sRobotoFonts.put(BOLD, Typeface.createFromAsset(assets, "fonts/Circular.otf"))
        sPromptFonts.put(REGULAR, Typeface.createFromAsset(assets, "fonts/NotoSansThai-Regular.ttf"))
        sPromptFonts.put(BOLD, Typeface.createFromAsset(assets, "fonts/NotoSansThai-Bold.ttf"))
    }

    @JvmStatic
    fun getTypeface(attrStyle: Int): Typeface? {
        val currentLanguage = Locale.getDefault()
        // Picks the Thai font set when the default locale's language is "th". LocaleHelper can
        // change that default at runtime.
        return if (currentLanguage.language == "th") {
            sPromptFonts.get(attrStyle)
        } else sRobotoFonts.get(attrStyle)
    }
}
