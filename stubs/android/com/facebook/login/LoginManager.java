// Stand-in for the Facebook SDK's LoginManager (sign-in is not rebuilt): a login ends in onSuccess with the token set by setLoginToken, or in onCancel when none is set or the result is not RESULT_OK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import java.util.Collection;

public class LoginManager {
    /** The request code of the login screen's result (as in the real SDK). */
    public static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();
    private static volatile String loginToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** The Facebook token that logins return; null makes them cancelled. */
    public static void setLoginToken(String token) {
        loginToken = token;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = loginToken;
            if (resultCode == Activity.RESULT_OK && token != null) {
                AccessToken accessToken = new AccessToken(token);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            } else {
                callback.onCancel();
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), REQUEST_CODE);
    }
}
