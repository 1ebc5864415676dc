/*
 * Lets a result dialog hand its view over for sharing, or report its dismissal.
 */
package me.obviza.studios.library.presenters.live.base

import android.view.View

interface LiveProgramResultCallback {
    fun onLiveProgramResultShare(dialogView: View)
    fun onLiveProgramResultDismiss()
}
