/*
 * Application class that stores itself in a static instance and, at startup, initialises fonts,
 * the device language and Crashlytics through Fabric. MultiDex is installed when the base context
 * is attached. Memory-trim callbacks become background and foreground tracking events. Termination
 * disconnects the socket service, flushes tracked events and pauses Glide requests.
 */
package me.obviza.studios.library.presenters

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import io.fabric.sdk.android.Fabric
import me.obviza.studios.library.commons.EventTracking
import me.obviza.studios.library.commons.FontHelper
import me.obviza.studios.library.commons.SettingsHelper
import me.obviza.studios.library.component.SocketService

class ObvizaApplication : MultiDexApplication() {

    companion object {
        /**
         * Renames the property getter on the JVM so it doesn't clash with the explicit
         * getInstance() function.
         */
        @get:JvmName("instanceProperty")
        lateinit var instance: ObvizaApplication

        fun getInstance(): ObvizaApplication = instance
    }

    override fun onCreate() {
        super.onCreate()
        // instance is lateinit, so reading it before this assignment throws.
        instance = this
        FontHelper.init(this)
        setLanguage()
        setFabric()
    }

    private fun setFabric() {
        val fabric = Fabric.Builder(this)
                .kits(Crashlytics())
                .debuggable(false)
                .build()
        Fabric.with(fabric)
    }

    private fun setLanguage() {
        SettingsHelper.updateDeviceLanguage(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            EventTracking.track("Send app to background")
        } else if (level == TRIM_MEMORY_COMPLETE) {
            EventTracking.track("Bring app to foreground")
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onTerminate() {
        SocketService.disconnect()
        EventTracking.flush()
        Glide.with(this).pauseRequests()
        super.onTerminate()
    }

}
