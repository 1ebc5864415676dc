/*
 * Shows the signed-in user's referral code and offers ways to pass it on. The code can be copied
 * to the clipboard, or a fixed invitation link can be shared through the Facebook share dialog,
 * Messenger or LINE. setUpView fills tvCode from the profile, and tvCode is then the source for
 * both the clipboard copy and the LINE message text. Each share path logs an event with its
 * channel name after the attempt, whether or not the target app was present.
 */
package me.obviza.studios.library.presenters.getlife

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import kotlinx.android.synthetic.main.activity_invite_friends.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.BaseActivity

class InviteFriendsActivity : BaseActivity() {

    override val layoutId = R.layout.activity_invite_friends

    override val screenName = "Invite screen"

    /**
     * The same link is the content URL for the Facebook and Messenger shares and the first
     * argument of the LINE text template.
     */
    private val shareLink = "https://studio.example/invitation"

    override fun setUpView() {
        super.setUpView()

        tvCopy.setOnClickListener {
            EventTracking.track("Referral code copied")
            // Copies whatever tvCode shows, so with no user or no referral code the layout's
            // default text is copied.
            copyToClipboard(tvCode.text.toString())
        }
        ivFacebook.setOnClickListener {
            shareFacebook()
        }
        ivMessenger.setOnClickListener {
            shareMessenger()
        }
        ivLine.setOnClickListener {
            shareLine()
        }

        UserProfileManager.getUser()?.referralCode?.let {
            tvCode.text = it
        }
    }

    private fun copyToClipboard(code: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label describes the clip; the toast after the copy uses the copy button's string as
        // its confirmation text.
        val clip = ClipData.newPlainText(getString(R.string.InviteFriend_CodeClipboardTitle_Text), code)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.InviteFriend_Copy_Button), Toast.LENGTH_SHORT)
            .show()
    }

    private fun shareFacebook() {
        val shareLinkContent = ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(shareLink))
            .setShareHashtag(
                ShareHashtag.Builder().setHashtag(getString(R.string.obviza_fb_hashtag))
                    .build()
            )
            .build()
        val dialog = ShareDialog(this)
        // AUTOMATIC lets the Facebook SDK choose between the native app and its web fallback.
        dialog.show(shareLinkContent, ShareDialog.Mode.AUTOMATIC)
        // Logged as soon as the dialog opens, not when the user finishes sharing.
        track("Invite friends", "Invite channel", "Facebook")
    }

    private fun shareMessenger() {
        // The package is checked first so a missing app gets a toast instead of a failed dialog.
        val messengerInstalledOrNot = appInstalledOrNot("com.facebook.orca")
        if (messengerInstalledOrNot) {
            val shareLinkContent = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareLink))
                .setShareHashtag(
                    ShareHashtag.Builder().setHashtag(getString(R.string.obviza_fb_hashtag))
                        .build()
                )
                .build()
            MessageDialog.show(this, shareLinkContent)
        } else {
            Toast.makeText(this, "Facebook Messenger App Not Installed", Toast.LENGTH_LONG).show()

        }
        // Logged for both branches, so a tap without Messenger installed is still counted.
        track("Invite friends", "Invite channel", "Messenger")
    }

    private fun shareLine() {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        // The formatted share text goes straight into the path of the URI.
        intent.data = Uri.parse("line://msg/text/${getShareText()}")
        try {
            startActivity(intent)
        } catch (exception: Exception) {
            Toast.makeText(this, "LINE App Not Installed", Toast.LENGTH_LONG).show()
        }
        track("Invite friends", "Invite channel", "LINE")

    }

    private fun getShareText(): String {
        val shareTextTemplate = getString(R.string.InviteFriend_ShareLineText_Text)
        // Falls back to an empty code if the view is null.
        val inviteCode = tvCode?.text ?: ""
        // The template takes the link as its first argument and the code as its second.
        return String.format(shareTextTemplate, shareLink, inviteCode)
    }

    private fun appInstalledOrNot(appPackage: String): Boolean {
        val pm = packageManager
        return try {
            // Only the lookup's success matters; a missing package throws NameNotFoundException,
            // which maps to false.
            pm.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
