// Stand-in for the Facebook SDK's Messenger MessageDialog (sharing is not rebuilt): showing only logs.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.share.model.ShareContent;

public class MessageDialog {
    public static void show(Activity activity, ShareContent shareContent) {
        Log.i("MessageDialog", "Messenger sharing is not available here: " + shareContent.getClass().getSimpleName() + " not shared");
    }
}
