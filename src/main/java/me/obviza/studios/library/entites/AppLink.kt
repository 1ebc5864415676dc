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
         * Colors arrive as hex without '#'; null uses a fixed default, and Color.parseColor throws
         * IllegalArgumentException on malformed values.
         */
        fun fromAppLinkData(data: AppLinkData) = AppLink (
            data.name ?: "",
            data.desc ?: "",
            data.descTxtColor.let { Color.parseColor("#${data.descTxtColor ?: "FFFFFF"}") },
            data.bgColor.let { Color.parseColor("#${data.bgColor ?: "D90E082E"}") },
            data.buttonTxt ?: "",
            data.buttonTxtColor.let { Color.parseColor("#${data.buttonTxtColor ?: "FFFFFF"}") },
            data.buttonBgColor.let { Color.parseColor("#${data.buttonBgColor ?: "FF287B"}") },
            data.url.let {
                reformatFacebook(it.orEmpty())
            }
        )

        private fun reformatFacebook(url: String) =
            if (url.contains("facebook")) "fb://facewebmodal/f?href=$url" else url
    }
}
