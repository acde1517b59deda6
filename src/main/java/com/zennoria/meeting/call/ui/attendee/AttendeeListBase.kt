/*
 * Base for paged attendee list data. Each list owns one named worker thread for its tasks, keeps
 * the full list, and reports changes to a listener as AttendeeListUpdate snapshots carrying a list
 * and a load state.
 */
package com.zennoria.meeting.call.ui.attendee

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import java.util.concurrent.Executors

class AttendeeListUpdate(val list: List<MeetingUserStatusModel>, val loadState: Int)

abstract class AttendeeListBase(private val meetingCtoModel: MeetingCtoModel, val type: Int, name: String) {
    protected val totalList = mutableListOf<MeetingUserStatusModel>()
    /**
     * A single thread runs tasks one at a time in submission order, so totalList is touched
     * serially as long as all access goes through runTask.
     */
    private val worker = Executors.newSingleThreadExecutor { Thread(it, name) }
    private var listChangedListener: OnListChangedListener? = null
    private var loadState = STATE_LOAD_MORE

    /**
     * The task runs on the worker thread, not on the caller's thread.
     */
    fun runTask(tag: String, task: () -> Unit) = worker.execute(task)

    fun getMeetingCtoModel() = meetingCtoModel

    fun getListChangedListener() = listChangedListener

    fun setListChangedListener(listener: OnListChangedListener) {
        listChangedListener = listener
    }

    fun getLoadState() = loadState

    protected fun prepareList(page: List<MeetingUserStatusModel>) {
        // A short page marks the end. With PAGE_SIZE 20, a page of 20 keeps load-more, while a
        // page of 5, or an empty one, sets no-more.
        loadState = if (page.size < PAGE_SIZE) STATE_NO_MORE else STATE_LOAD_MORE
    }

    fun interface OnListChangedListener {
        fun onListChanged(update: AttendeeListUpdate)
    }

    companion object {
        const val PAGE_SIZE = 20
        const val STATE_LOAD_MORE = 1
        const val STATE_NO_MORE = 2
    }
}
