/*
 * Turns nullable link data into display-ready values: fallback texts and colors fill any gaps, and
 * hex strings become Android color ints.
 */
package me.obviza.studios.library.entites

import android.graphics.Color

data class AppLink (
    val name: String,
    val desc: String,
    val descTxtColor: Int,
    val bgColor: Int,
    val buttonTxt: String,
    val buttonTxtColor: Int,
    val buttonBgColor: Int,
    val url: String) {

    companion object {
        /**
         * The hex strings have no leading "#", so it is added before parsing; a malformed value
         * makes Color.parseColor throw.
         */
        fun fromAppLinkData(data: AppLinkData) = AppLink (
            data.name ?: "",
            data.desc ?: "",
            Color.parseColor("#${data.descTxtColor ?: "FFFFFF"}"),
            Color.parseColor("#${data.bgColor ?: "D90E082E"}"),
            data.buttonTxt ?: "",
            Color.parseColor("#${data.buttonTxtColor ?: "FFFFFF"}"),
            Color.parseColor("#${data.buttonBgColor ?: "FF287B"}"),
            reformatFacebook(data.url.orEmpty())
        )

        private fun reformatFacebook(url: String) =
            if (url.contains("facebook")) "fb://facewebmodal/f?href=$url" else url
    }
}
