/*
 * Activity-scoped source for the online attendee screen. It loads pages from MeetingServer into
 * OnlineAttendeeData, forwards server pushes to it, and posts the resulting list updates and host
 * changes to LiveData. Because init assigns MeetingServer.listener, the newest view model replaces
 * any earlier listener.
 */
package com.zennoria.meeting.call.ui.attendee

import androidx.lifecycle.ViewModel
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListBase.Companion.PAGE_SIZE
import com.zennoria.meeting.call.ui.attendee.action.UserActionHelper
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeData
import com.zennoria.stub.MeetingServer

class AttendeeViewModel : ViewModel(), MeetingServer.Listener {
    /**
     * Seeded from the server's host id at construction, with later changes arriving through
     * onHostChanged.
     */
    private val meetingCtoModel = MeetingCtoModel(MeetingServer.hostId)
    private val onlineAttendeeData = OnlineAttendeeData(meetingCtoModel, 0)
    private val onlineListData = ThreadMutableLiveData<AttendeeListUpdate>()
    private val statusChangedData = ThreadMutableLiveData<String>()
    private var onlinePage = 0

    init {
        // postValue allows the listener to be called from any thread. Values posted before the
        // main thread runs are merged, so observers may see only the latest.
        onlineAttendeeData.setListChangedListener { onlineListData.postValue(it) }
        MeetingServer.listener = this
    }

    fun getMeetingCtoModel() = meetingCtoModel

    fun getOnlineListData() = onlineListData

    fun getStatusChangedData() = statusChangedData

    fun getUserActionHelper() = UserActionHelper

    fun loadData() {
        // Resets paging so the next loadMore asks for page 1.
        onlinePage = 0
        with(MeetingServer) {
            onlineAttendeeData.resetLists(getApplyList(), getConMikeList(), getOnlinePage(0, PAGE_SIZE), getHost())
        }
    }

    /**
     * Pre-increments the page, so the first call after loadData requests page 1 with 20 items.
     */
    fun loadMore() = onlineAttendeeData.setOnlineList(MeetingServer.getOnlinePage(++onlinePage, PAGE_SIZE))

    fun muteAll() = MeetingServer.muteAll()

    override fun onApplyMike(userId: String, isApply: Boolean) = onlineAttendeeData.setApplyMike(userId, isApply)

    override fun onUserUpdated(user: MeetingUserStatusModel) = onlineAttendeeData.updateUser(user)

    override fun onUserFlags(userId: String, role: Int, uniqueId: Int, flags: Int) =
        onlineAttendeeData.updateUserFlags(userId, role, uniqueId, flags)

    override fun onUserLeft(user: MeetingUserStatusModel) = onlineAttendeeData.removeUser(user)

    override fun onHostChanged(userId: String) {
        // Updated before posting, so observers that call isHost see the new host.
        meetingCtoModel.hostUserId = userId
        statusChangedData.postValue(userId)
    }
}
