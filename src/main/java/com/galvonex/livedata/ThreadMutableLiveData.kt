/*
 * MutableLiveData subclass adding subscribe, which adapts the nested Observer interface onto a
 * lifecycle-bound observe call.
 */
package com.galvonex.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

class ThreadMutableLiveData<T> : MutableLiveData<T>() {
    /**
     * As with observe, delivery happens on the main thread and stops once the owner is destroyed.
     */
    fun subscribe(owner: LifecycleOwner, observer: Observer<T>) = observe(owner) { observer.onChanged(it) }

    fun interface Observer<T> {
        fun onChanged(t: T)
    }
}
