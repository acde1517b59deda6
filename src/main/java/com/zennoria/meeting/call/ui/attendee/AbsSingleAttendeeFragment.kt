/*
 * Base fragment for an attendee list screen. It wires the RecyclerView to the subclass adapter and
 * builds an AttendeeAdapterHelper bound to the footer state view. The helper applies precomputed
 * diffs to the adapter and keeps the last load state. The footer text and click behaviour only
 * change when refreshState is called after applyDiff.
 */
package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel

abstract class AbsSingleAttendeeFragment : Fragment(R.layout.meeting_frg_single_attendee) {
    private lateinit var actionTextView: TextView
    private lateinit var adapterHelper: AttendeeAdapterHelper

    abstract fun isOnline(): Boolean

    abstract fun getListAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel>

    abstract fun onLoadMore()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        actionTextView = view.findViewById(R.id.tv_attendee_action)
        view.findViewById<RecyclerView>(R.id.rv_attendee).also {
            it.layoutManager = LinearLayoutManager(context)
            // getListAdapter is called here and again below, so the subclass must return the same
            // instance each time. Otherwise the helper would update an adapter the list is not
            // showing.
            it.adapter = getListAdapter()
        }
        // onLoadMore is wrapped in a lambda, so the subclass hook is called when the footer is
        // tapped.
        adapterHelper = AttendeeAdapterHelper(getListAdapter(), view.findViewById(R.id.tv_attendee_state)) { onLoadMore() }
    }

    fun getActionTextView() = actionTextView

    fun getViewModel() = ViewModelProvider(requireActivity()).get(AttendeeViewModel::class.java)

    fun getAdapterHelper() = adapterHelper
}

class AttendeeAdapterHelper(
    private val adapter: MultiItemTypeAdapter<MeetingUserStatusModel>,
    private val stateView: TextView,
    private val onLoadMore: () -> Unit
) {
    /**
     * Starts as load-more, so the footer offers paging until a diff reports otherwise.
     */
    private var state = AttendeeListBase.STATE_LOAD_MORE

    fun applyDiff(diffResult: DiffUtil.DiffResult, newList: List<MeetingUserStatusModel>, state: Int) {
        this.state = state
        // The list is replaced before dispatch, so the adapter already reports the new size when
        // RecyclerView handles the diff's insert and remove events.
        adapter.setDatas(newList.toMutableList())
        diffResult.dispatchUpdatesTo(adapter)
    }

    fun refreshState() {
        // more is captured now, so a later applyDiff does not change the click behaviour until
        // refreshState runs again.
        val more = state == AttendeeListBase.STATE_LOAD_MORE
        stateView.setText(if (more) R.string.meeting_load_more else R.string.meeting_no_more)
        stateView.setOnClickListener { if (more) onLoadMore() }
    }
}
