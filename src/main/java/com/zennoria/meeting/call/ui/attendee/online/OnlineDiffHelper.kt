/*
 * Computes RecyclerView diffs between successive attendee list updates on one background thread
 * and hands each result to a listener on the main thread. Each submission is diffed against the
 * previous submission's list, so every result must be applied in order for the adapter to stay in
 * step. release stops both delivery and the worker.
 */
package com.zennoria.meeting.call.ui.attendee.online

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate
import java.util.concurrent.Executors

class OnlineDiffHelper {
    private val worker = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Read and written only on the worker thread. It starts empty, so the first submit reports
     * every row as inserted.
     */
    private var lastList = listOf<MeetingUserStatusModel>()
    private var listener: ((Result) -> Unit)? = null

    fun setOnDiffResultListener(listener: (Result) -> Unit) {
        this.listener = listener
    }

    fun submit(update: AttendeeListUpdate) = worker.execute {
        val old = lastList
        val new = update.list
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            // Items are the same when their userId matches, since MeetingUserStatusModel.equals
            // compares only that field.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
            // Contents count as unchanged only for the very same instance, so any new snapshot of
            // a user is rebound, even with equal values.
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] === new[newPosition]
        })
        lastList = new
        // The listener is read when the post runs, so a result still pending when release clears
        // it is dropped.
        mainHandler.post { listener?.invoke(Result(diffResult, new, update.loadState)) }
    }

    fun release() {
        listener = null
        // Tasks already queued still finish, and a submit after this call is rejected by the
        // executor with RejectedExecutionException.
        worker.shutdown()
    }

    class Result(private val diffResult: DiffUtil.DiffResult, private val newList: List<MeetingUserStatusModel>, private val state: Int) {
        fun getDiffResult() = diffResult
        fun getNewList() = newList
        fun getState() = state
    }
}
