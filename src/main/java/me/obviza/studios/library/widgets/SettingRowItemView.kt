package me.obviza.studios.library.widgets

import android.content.Context
import android.util.AttributeSet

/**
 * One row of the settings screen: its title, tappable.
 */
class SettingRowItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PyTextView(context, attrs)
