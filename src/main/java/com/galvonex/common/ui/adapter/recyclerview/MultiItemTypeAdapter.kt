/*
 * Abstract RecyclerView adapter base that holds a replaceable item list; subclasses supply view
 * holders and binding, and the item count always follows whichever list is current.
 */
package com.galvonex.common.ui.adapter.recyclerview

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

abstract class MultiItemTypeAdapter<T>(protected val context: Context, private var datas: MutableList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    fun getDatas(): List<T> = datas

    /**
     * Swaps the list reference and sends no notification, so callers must dispatch the change
     * themselves, as AttendeeAdapterHelper.applyDiff does right after calling this.
     */
    fun setDatas(datas: MutableList<T>) {
        this.datas = datas
    }

    override fun getItemCount() = datas.size
}
