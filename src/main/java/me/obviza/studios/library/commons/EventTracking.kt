package me.obviza.studios.library.commons

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

/**
 * Analytics events with properties; super properties go with every later event. No analytics
 * backend is wired in, so events are written to the log as they are tracked.
 */
object EventTracking {
    private const val TAG = "EventTracking"
    private val superProperties = ConcurrentHashMap<String, String>()

    fun track(event: String) {
        track(event, emptyMap<String, Any?>())
    }

    fun track(event: String, properties: Map<String, *>) {
        Log.i(TAG, "$event ${superProperties + properties}")
    }

    fun trackSuperProp(name: String, value: String) {
        superProperties[name] = value
    }

    /**
     * Nothing is held back: every event was logged when it was tracked.
     */
    fun flush() {}
}
