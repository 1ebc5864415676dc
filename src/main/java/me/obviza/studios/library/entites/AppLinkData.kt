package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/** Holds url, color, and text for the application link. Immutable on the front end */
data class AppLinkData(
    @SerializedName("name")
    val name: String?,
    @SerializedName("desc_text")
    val desc: String?,
    @SerializedName("text_font_color_hex")
    val descTxtColor: String?,
    @SerializedName("text_background_color_hex")
    val bgColor: String?,
    @SerializedName("button_text")
    val buttonTxt: String?,
    @SerializedName("button_font_color_hex")
    val buttonTxtColor: String?,
    @SerializedName("button_background_color_hex")
    val buttonBgColor: String?,
    @SerializedName("url")
    val url: String?
)
