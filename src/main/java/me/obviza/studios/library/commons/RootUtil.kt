package me.obviza.studios.library.commons

import android.app.Activity
import android.os.Build
import android.os.Environment
import com.scottyab.rootbeer.RootBeer
import io.fabric.sdk.android.services.common.CommonUtils
import java.io.File

object RootUtil {
    /**
     * Checks whether the device is rooted or an emulator.
     */
    fun isDeviceRooted(activity: Activity): Boolean {
        // Returns true as soon as any one check matches. RootBeer's BusyBox check is skipped.
        return RootBeer(activity).isRootedWithoutBusyBoxCheck ||
                CommonUtils.isEmulator(activity) ||
                isOnNox() ||
                isOnBlueStacks()
    }

    private fun isOnBlueStacks(): Boolean {
        return File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder").exists()
    }

    private fun isOnNox(): Boolean {
        // A null or empty radio version counts as Nox only on Nox's own hardware, since Wi-Fi-only
        // devices have no radio either.
        val ver = Build.getRadioVersion()
        return (ver == null || ver.isEmpty()) && Build.HARDWARE.contains("nox", ignoreCase = true)
    }
}
