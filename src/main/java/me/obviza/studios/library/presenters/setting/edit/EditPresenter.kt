/*
 * Sends profile edits for the stored user to the REST user service and reports each outcome to the
 * screen. A name change is posted as a body; when the reply carries data, the returned display
 * name is saved on the cached user and the activity is finished. A photo upload looks up the user
 * on the IO dispatcher, writes the bitmap as a JPEG file into the cache directory and posts it as
 * a multipart part. It then saves the returned profile URL or shows an error. Both paths do
 * nothing when no user is stored.
 */
package me.obviza.studios.library.presenters.setting.edit

import android.content.Context
import android.graphics.Bitmap

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.obviza.studios.library.commons.UserProfileManager
import me.obviza.studios.library.component.RestService
import me.obviza.studios.library.component.toErrorData
import me.obviza.studios.library.component.serviceinterface.UserServiceInterface
import me.obviza.studios.library.entites.BodyUpdateProfile
import me.obviza.studios.library.entites.CoreUpdateProfileModel
import me.obviza.studios.library.entites.CoreUploadProfileModel

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EditPresenter(val screen: EditContract.Screen) : EditContract.Presenter {

    override fun update(name: String) {
        UserProfileManager.getUser()?.let { user ->
            RestService.getInstance().create(UserServiceInterface::class.java).apply {
                // The request is enqueued, so results arrive later in the callback below.
                updateUserProfile(BodyUpdateProfile(name)).enqueue(object : Callback<CoreUpdateProfileModel> {
                    override fun onFailure(call: Call<CoreUpdateProfileModel>?, error: Throwable?) {
                        // Transport failures use code -1, and a null message becomes an empty
                        // string.
                        error?.let { screen.showError(-1, it.localizedMessage ?: "") } ?: screen.showError(-1)
                    }

                    override fun onResponse(call: Call<CoreUpdateProfileModel>?, response: Response<CoreUpdateProfileModel>?) {
                        // Only a body with non-null data counts as success. Any other response,
                        // such as an error status, makes no screen call.
                        response?.body()?.data?.let {
                            user.name = it.display_name
                            UserProfileManager.saveCurrentUser(user)
                            screen.finishActivity()
                        }
                    }
                })
            }
        }
    }

    override fun uploadImage(context: Context, bitmap: Bitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            // The user lookup runs on IO, while the loading and screen calls run on the Main
            // dispatcher.
            val user = withContext(Dispatchers.IO) { UserProfileManager.getUser() }
            if (user != null) {
                screen.showLoading()
                withContext(Dispatchers.IO) {
                    // Write the bitmap as a JPEG into the cache directory before uploading it
                    val fileName = System.currentTimeMillis().toString()
                    val file = File(context.cacheDir, fileName)
                    if (!file.exists()) {
                        val stream = FileOutputStream(file)
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                        stream.flush()
                        stream.close()
                    }
                    val listOfImage = mutableListOf<MultipartBody.Part>()
                    listOfImage.add(MultipartBody.Part.createFormData("document", user.name, RequestBody.create(MediaType.parse("image/*"), file)))
                    RestService.getInstance().create(UserServiceInterface::class.java).apply {
                        uploadUserImage(listOfImage).enqueue(object : Callback<CoreUploadProfileModel> {
                            override fun onFailure(call: Call<CoreUploadProfileModel>?, t: Throwable?) {
                                screen.hideLoading()
                                t?.let {
                                    screen.showError(-1, it.localizedMessage ?: "")
                                } ?: screen.showError(-1)
                            }

                            override fun onResponse(call: Call<CoreUploadProfileModel>?, response: Response<CoreUploadProfileModel>?) {
                                val data = response?.body()?.data
                                // The URL stays null when the response or its data is missing,
                                // which sends control to the error branch.
                                val imgUrl = if (response != null && data != null) data.profile_url else null
                                screen.hideLoading()
                                // Success only hides loading and saves the URL, and the activity
                                // stays open.
                                if (!imgUrl.isNullOrEmpty()) {
                                    user.profileUrl = imgUrl
                                    UserProfileManager.saveCurrentUser(user)
                                } else {
                                    // Parses the error body into a code and message, falling back
                                    // to -1 when nothing can be read.
                                    response?.errorBody()?.toErrorData()?.let {
                                        screen.showError(it.code, it.message)
                                    } ?: screen.showError(-1)
                                }
                            }
                        })
                    }
                }
            }
        }
    }
}
