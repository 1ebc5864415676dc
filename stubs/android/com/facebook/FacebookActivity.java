// Stand-in for the Facebook SDK's login screen (sign-in is not rebuilt): it finishes at once with RESULT_OK; LoginManager decides the outcome.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
