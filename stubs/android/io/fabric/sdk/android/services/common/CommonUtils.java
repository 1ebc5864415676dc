// Stand-in for Fabric's CommonUtils (crash reporting can't be had here): the emulator check, computed from android.os.Build.
package io.fabric.sdk.android.services.common;

import android.content.Context;
import android.os.Build;

public class CommonUtils {
    /**
     * The context is ignored and only Build fields are matched, unlike Fabric's version, which
     * also reads the Android ID setting.
     */
    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        return fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator") || model.contains("Android SDK built for")
                || String.valueOf(Build.MANUFACTURER).contains("Genymotion")
                || (String.valueOf(Build.BRAND).startsWith("generic") && String.valueOf(Build.DEVICE).startsWith("generic"))
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_")
                || product.endsWith("_sdk") || product.contains("emulator") || product.contains("simulator");
    }
}
