// Stand-in for the Facebook SDK's ShareDialog (sharing is not rebuilt): showing only logs.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public enum Mode {
        AUTOMATIC
    }

    public ShareDialog(Activity activity) {
    }

    public static void show(Activity activity, ShareContent shareContent) {
        new ShareDialog(activity).show(shareContent, Mode.AUTOMATIC);
    }

    public void show(ShareContent content, Mode mode) {
        Log.i("ShareDialog", "Facebook sharing is not available here: " + content.getClass().getSimpleName() + " not shared");
    }
}
