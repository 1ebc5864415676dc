/*
 * Exercises the profile edit screen: picking a picture through the storage permission and the
 * content picker, the path for a denied permission, and saving the display name. A user named Mia
 * is signed in before each test, so the screen opens prefilled. The picture tests answer the
 * permission request by hand through tapPictureAnswering. They then return a PNG file as the
 * picker's result and poll until the stored user's profile URL is filled from the stub server's
 * reply. The save test checks that an empty name is refused with a toast and that a valid one is
 * sent and stored.
 */
package me.obviza.studios.library.presenters.setting.edit

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.provider.DocumentsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.StubServer
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.serverUser
import me.obviza.studios.library.signIn
import me.obviza.studios.library.usePlainPhone
import me.obviza.studios.library.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class EditActivityTest {

    @Before
    fun setUp() {
        usePlainPhone()
        StubServer.start()
        signIn(""""name":"Mia"""")
    }

    private fun start(): EditActivity = Robolectric.buildActivity(EditActivity::class.java).setup().get()

    /** Taps the picture and answers the storage permission request as the user would. */
    private fun EditActivity.tapPictureAnswering(grant: Boolean) {
        findViewById<View>(R.id.flUserImage).performClick()
        // Robolectric records the last requestPermissions call; the test fails here unless the tap
        // asked for read-external-storage alone.
        val request = shadowOf(this).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        // Granting in the shadow application first makes later permission checks agree with the
        // result handed to the callback.
        if (grant) shadowOf(application).grantPermissions(*request.requestedPermissions)
        // Robolectric does not answer on its own, so the result is delivered directly with the
        // request's own code.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    @Test
    fun aPickedPictureIsUploadedAndItsUrlSaved() {
        val activity = start()
        activity.tapPictureAnswering(grant = true)
        // nextStartedActivityForResult keeps the request code with the intent, so receiveResult
        // can route the answer back to the matching request.
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)

        val photo = File(activity.cacheDir, "photo.png")
        // A real 32 by 32 PNG is written, so decoding the picked file can succeed.
        photo.outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Uri.fromFile gives a file URI: the plain path case, as opposed to the document URI in
        // the next test.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // Polled because the upload finishes asynchronously; an empty profileUrl means no reply
        // yet.
        waitUntil { UserProfileManager.getUser()!!.profileUrl.isNotEmpty() }
        // serverUser() reads the stub server's copy of the user, so the stored URL must equal what
        // the server saved.
        assertEquals(serverUser()["profile_url"].asString, UserProfileManager.getUser()!!.profileUrl)
    }

    @Test
    fun aPictureFromDownloadsIsUploadedToo() {
        val activity = start()
        activity.tapPictureAnswering(grant = true)
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The system's downloads provider, which names its newer files "raw:<path>".
        val downloads = ComponentName("com.android.providers.downloads", "DownloadStorageProvider")
        // Registers a provider under the downloads authority, so the URI built below resolves to a
        // known documents provider.
        shadowOf(activity.packageManager).addOrUpdateProvider(ProviderInfo().apply {
            packageName = downloads.packageName; name = downloads.className; authority = "com.android.providers.downloads.documents"
        })
        // The provider-interface intent filter is what marks this provider as a documents
        // provider.
        shadowOf(activity.packageManager).addIntentFilterForProvider(downloads, IntentFilter(DocumentsContract.PROVIDER_INTERFACE))

        val photo = File(activity.cacheDir, "download.png")
        photo.outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The document id carries the file path after the raw: prefix, so the screen has to map it
        // back to the file in the cache directory.
        val picked = DocumentsContract.buildDocumentUri("com.android.providers.downloads.documents", "raw:${photo.path}")
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(picked))
        waitUntil { UserProfileManager.getUser()!!.profileUrl.isNotEmpty() }
    }

    @Test
    fun aDeniedPermissionOffersTheAppSettings() {
        val activity = start()
        activity.tapPictureAnswering(grant = false)
        // The whole window's root is searched, since the alert's text need not sit inside the
        // content view.
        val root = activity.findViewById<View>(android.R.id.content).rootView
        val message = activity.getString(R.string.UpdateProfile_Permission_Alert)
        // This findViewsWithText is the helper below, which answers whether any view shows the
        // message.
        waitUntil { root.findViewsWithText(message) }
    }

    /**
     * Fills a fresh list through the platform's text search under this view and reports whether
     * anything matched.
     */
    private fun View.findViewsWithText(text: String) = ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    @Test
    fun saveSendsTheNewNameAndAnEmptyOneIsRefused() {
        val activity = start()
        val name = activity.findViewById<EditText>(R.id.etDisplayName)
        assertEquals("Mia", name.text.toString())
        // The email is expected from the stub's default user, since setUp sets only the name.
        assertEquals("me@example.com", activity.findViewById<TextView>(R.id.etEmail).text.toString())

        name.setText("")
        activity.findViewById<View>(R.id.tvSave).performClick()
        // An empty name is refused locally: a toast shows and the screen stays open.
        assertEquals(activity.getString(R.string.Common_RequiredInformation_Alert), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)

        name.setText("Zoe")
        activity.findViewById<View>(R.id.tvSave).performClick()
        // Saving waits for the server round trip, so finishing is polled.
        waitUntil { activity.isFinishing }
        // Both the stored user and the stub server's copy must carry the new name.
        assertEquals("Zoe" to "Zoe", UserProfileManager.getUser()!!.name to serverUser()["name"].asString)
    }
}
