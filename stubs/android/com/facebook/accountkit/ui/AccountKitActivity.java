// Stand-in for Account Kit's phone-login screen (the service is gone): finishes at once with the code set by setAuthorizationCode (RESULT_OK), or a cancelled result when none is set.
package com.facebook.accountkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.facebook.accountkit.AccountKitLoginResult;

public class AccountKitActivity extends Activity {
    public static final String ACCOUNT_KIT_ACTIVITY_CONFIGURATION = "AccountKitActivity.AccountKitConfiguration";
    private static final String RESULT_KEY = "account_kit_log_in_result";
    private static volatile String authorizationCode;

    public enum ResponseType {
        CODE
    }

    /** The authorization code that phone logins return; null makes them cancelled. */
    public static void setAuthorizationCode(String code) {
        authorizationCode = code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = authorizationCode;
        setResult(code != null ? RESULT_OK : RESULT_CANCELED,
                new Intent().putExtra(RESULT_KEY, new AccountKitLoginResult(code, null)));
        finish();
    }
}
