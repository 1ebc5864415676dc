/*
 * Shows a profile edit screen that fills its fields from UserProfileManager.user, saves a new
 * display name through EditPresenter, and replaces the profile photo from a picked JPEG or PNG. A
 * photo tap first passes a storage read permission check, then opens a content picker.
 * onActivityResult loads the chosen image into ivUser with Glide and hands its bitmap to the
 * presenter for upload. The presenter reports back only through the EditContract.Screen methods
 * for loading, errors and finishing.
 */
package me.obviza.studios.library.presenters.setting.edit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.android.material.snackbar.Snackbar

import java.io.FileNotFoundException

import kotlinx.android.synthetic.main.activity_edit.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.PathUtil
import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.CustomLoadingProgress

class EditActivity: BaseActivity(), EditContract.Screen {

    override val layoutId = R.layout.activity_edit

    override val screenName: String = ""

    private val presenter = EditPresenter(this)

    /**
     * Assigned in setUpView, so showLoading and hideLoading must not run before it.
     */
    private lateinit var loadingProgress: CustomLoadingProgress

    /**
     * Kept apart so onActivityResult and onRequestPermissionsResult can tell the picker and
     * permission flows apart.
     */
    private val pickImageCode = 88
    private val readPermissionRequestCode = 200
    private var permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun setUpView() {
        super.setUpView()

        loadingProgress = CustomLoadingProgress(this)
        loadingProgress.setCancelable(false)

        flUserImage.setOnClickListener {
            pickImageWithCheckPermission()
        }

        tvSave.setOnClickListener {
            submit()
        }

        // With no stored user, the fields start empty and ivUser keeps its layout image.
        UserProfileManager.user?.let { user ->
            Glide.with(this)
                .load(user.profileUrl)
                .apply(RequestOptions().apply(
                    RequestOptions().placeholder(R.drawable.ic_profile_empty)
                        .error(R.drawable.ic_profile_empty)
                        .circleCrop()
                ).circleCrop())
                .into(ivUser)
            etDisplayName.setText(user.name)
            etEmail.setText(user.email)
        }
    }

    private fun pickImageWithCheckPermission() {
        if (checkPermission()) {
            pickImage()
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        // Skips the dismiss once the activity is destroyed or the dialog is already hidden, so a
        // late presenter callback does nothing here.
        if (!isDestroyed && loadingProgress.isShowing) {
            loadingProgress.dismiss()
        }
    }

    override fun showError(errorCode: Int, message: String) {
        // The default empty message gives the generic technical error text.
        val errorMessage = if (message.isEmpty()) getString(R.string.Common_TechnicalError_Alert) else message
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
    }

    override fun finishActivity() {
        finish()
    }

    private fun submit() {
        val name = etDisplayName.text.toString()
        // Only a zero-length name is rejected, so "  " is still sent to the presenter.
        if (name.isEmpty()) {
            Toast.makeText(this, getString(R.string.Common_RequiredInformation_Alert), Toast.LENGTH_SHORT).show()
        } else {
            presenter.update(name)
        }
    }

    private fun pickImage() {
        val mimeTypes = arrayOf("image/jpeg", "image/png")
        val photoPickerIntent = Intent(Intent.ACTION_GET_CONTENT)
        photoPickerIntent.type = "image/*"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            photoPickerIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
        }
        startActivityForResult(photoPickerIntent, pickImageCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, imageData: Intent?) {
        super.onActivityResult(requestCode, resultCode, imageData)
        // A cancelled picker or missing data is ignored, and so is the settings screen result,
        // which reuses readPermissionRequestCode.
        if (requestCode == pickImageCode && resultCode == Activity.RESULT_OK && imageData != null) {
            try {
                Glide.with(this)
                    .load(PathUtil.getPath(this, imageData.data))
                    .apply(RequestOptions().apply(
                        RequestOptions().placeholder(R.drawable.ic_profile_empty)
                            .error(R.drawable.ic_profile_empty)
                            .circleCrop()
                    ).circleCrop())
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning true keeps Glide from handing the failure to ivUser, so
                            // the error drawable isn't set and no message appears.
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning true below stops Glide from setting the image itself, so
                            // only a BitmapDrawable is uploaded and shown; other drawable types
                            // leave ivUser as it was.
                            if (resource is BitmapDrawable) {
                                presenter.uploadImage(this@EditActivity, resource.bitmap)
                                ivUser.setImageDrawable(resource)
                            }
                            return true
                        }
                    })
                    .into(ivUser)
            } catch (e: FileNotFoundException) {
                // A null exception message shows no toast.
                e.message?.let {
                    Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
                }

            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == readPermissionRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Re-enters the check rather than calling pickImage directly, so every permission
                // is confirmed before the picker opens.
                pickImageWithCheckPermission()
            } else if (permissions.isEmpty() || !ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    permissions[0]
                )
            ) {
                // move setting if cant grant permission
                showSettingSnackBar()
            }
        }
    }

    private fun checkPermission(): Boolean {
        val listPermissionNeeded = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                listPermissionNeeded.add(permission)
            }
        }
        // Missing permissions start the system request and return false; picking then resumes from
        // onRequestPermissionsResult.
        if (listPermissionNeeded.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this, listPermissionNeeded.toTypedArray(),
                readPermissionRequestCode
            )
            return false
        }
        return true
    }

    private fun goToSettings() {
        val settingsIntent =
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT)
        settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // The result comes back to onActivityResult under the permission code and isn't handled
        // there, so the user has to tap the photo again.
        startActivityForResult(settingsIntent, readPermissionRequestCode)
    }

    private fun showSettingSnackBar() {
        Snackbar.make(lnRoot, getString(R.string.UpdateProfile_Permission_Alert), Snackbar.LENGTH_LONG)
            .setAction(getString(R.string.UpdateProfile_Settings_Alert)) {
                goToSettings()
            }
            .setActionTextColor(ContextCompat.getColor(this, R.color.colorRed))
            .show()
    }

}
