/*
 * Defines the methods the edit screen and its presenter call on each other: loading, errors and
 * finishing, and name and image updates.
 */
package me.obviza.studios.library.presenters.setting.edit

import android.content.Context
import android.graphics.Bitmap

interface EditContract {

    interface Screen {
        fun showLoading()
        fun hideLoading()
        fun showError(errorCode: Int = 0, message: String = "")
        fun finishActivity()
    }

    interface Presenter {
        fun update(name: String)
        fun uploadImage(context: Context, bitmap: Bitmap)
    }
}
