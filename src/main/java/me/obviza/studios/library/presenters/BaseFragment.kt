/*
 * Fragments extending this class give layoutId and may override setupView, which runs after
 * super.onViewCreated. track sends one named property with an event to EventTracking, which adds
 * its super properties.
 */
package me.obviza.studios.library.presenters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import me.obviza.studios.library.commons.EventTracking

/**
 * Inflates [layoutId]; setupView runs once the view exists.
 */
abstract class BaseFragment : Fragment() {

    abstract val layoutId: Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layoutId, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    open fun setupView() {}

    /**
     * The single pair is wrapped in a map because EventTracking.track takes a property map.
     */
    fun track(eventName: String, propertyName: String, propertyValue: String) {
        EventTracking.track(eventName, linkedMapOf(propertyName to propertyValue))
    }
}
