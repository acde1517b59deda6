/*
 * Wraps a click listener so that taps arriving less than 500 ms after the last accepted tap are
 * dropped.
 */
package com.galvonex.utils

import android.os.SystemClock
import android.view.View

object ClickUtils {
    private const val INTERVAL = 500L

    fun setOnClickListener(view: View, listener: (View) -> Unit) {
        // Starts at -INTERVAL so the first tap always passes, even when elapsedRealtime is below
        // 500. Each wrapped view keeps its own last time.
        var last = -INTERVAL
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (now - last >= INTERVAL) {
                last = now
                listener(it)
            }
        }
    }
}
