/*
 * Keeps the ordered attendee list for the online tab: the host first, then the entries from
 * applyList, then the other connected-mic users, then the remaining online users. resetLists
 * rebuilds that order and records it in onlineUsers. setOnlineList appends further online users,
 * skipping those already recorded. The single-user methods replace one entry in place. Every
 * change runs through runTask and ends by sending the listener a fresh copy of totalList with the
 * load state.
 */
package com.zennoria.meeting.call.ui.attendee.online

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListBase
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate

class OnlineAttendeeData(
    meetingCtoModel: MeetingCtoModel,
    type: Int
) : AttendeeListBase(meetingCtoModel, type, "onlineData") {

    /**
     * Snapshot of the list built by the last resetLists call. addOnlineUsers drops these entries
     * from incoming online lists so they are not shown twice.
     */
    private val onlineUsers = mutableListOf<MeetingUserStatusModel>()

    fun resetLists(
        applyList: List<MeetingUserStatusModel>,
        conMikeList: MutableList<MeetingUserStatusModel>,
        onlineList: MutableList<MeetingUserStatusModel>,
        hostUserStatusModel: MeetingUserStatusModel
    ) {
        // Example: applyList [A], conMikeList [B, H] where H is host, onlineList [H, C] gives
        // totalList [H, A, B] and then [H, A, B, C]. The caller's conMikeList loses H, and its
        // onlineList is reduced to [C].
        runTask("") {
            // apply
            onlineUsers.clear()
            totalList.clear()
            totalList.addAll(applyList)
            // Host
            var hostRemoved: Boolean? = null
            conMikeList.firstOrNull {
                getMeetingCtoModel().isHost(it.userId)
            }?.also {
                totalList.add(0, it)

                // The host is taken out of conMikeList so the addAll below does not add it a
                // second time.
                hostRemoved = conMikeList.remove(it)
            }
            if (null == hostRemoved) {
                // With no host on the mic, the separately supplied host model still takes the
                // first slot.
                totalList.add(0, hostUserStatusModel)
            }
            // connected
            totalList.addAll(conMikeList)

            onlineUsers.addAll(totalList)

            addOnlineUsers(onlineList)
        }
    }

    fun updateUser(meetingUserStatusModel: MeetingUserStatusModel) {
        runTask("") {
            // The match uses the model's equality, so the new object must compare equal to the
            // stored one.
            val index = totalList.indexOf(meetingUserStatusModel)
            if (index >= 0) {
                totalList[index] = meetingUserStatusModel

                getListChangedListener()?.onListChanged(
                    AttendeeListUpdate(
                        ArrayList(totalList),
                        getLoadState()
                    )
                )
            }
        }
    }

    fun setApplyMike(userId: String, isApply: Boolean) {
        runTask("") {
            val index = totalList.indexOfFirst {
                it.userId == userId
            }

            if (index >= 0) {
                totalList[index].let { t ->
                    totalList[index] = t.clone().also {
                        it.setApplyMike(isApply)
                    }
                    getListChangedListener()?.onListChanged(
                        AttendeeListUpdate(
                            ArrayList(totalList),
                            getLoadState()
                        )
                    )
                }
            }
        }
    }

    fun updateUserFlags(userId: String, role: Int, uniqueId: Int, flags: Int) {
        runTask("") {
            val index = totalList.indexOfFirst {
                it.userId == userId
            }

            if (index >= 0) {
                totalList[index].copy(flags, uniqueId, role).let { t ->
                    totalList[index] = t

                    getListChangedListener()?.onListChanged(
                        AttendeeListUpdate(
                            ArrayList(totalList),
                            getLoadState()
                        )
                    )
                }
            }
        }
    }

    fun setOnlineList(onlineList: MutableList<MeetingUserStatusModel>) {
        runTask("") {
            addOnlineUsers(onlineList)
        }
    }

    /**
     * Must run inside runTask. It removes entries from the caller's list, appends what is left
     * without clearing, and only dedupes against onlineUsers, not against users added by earlier
     * calls.
     */
    private fun addOnlineUsers(list: MutableList<MeetingUserStatusModel>) {
        prepareList(list)
        list.removeAll(onlineUsers)
        totalList.addAll(list)

        getListChangedListener()?.onListChanged(
            AttendeeListUpdate(
                ArrayList(totalList),
                getLoadState()
            )
        )
    }

    fun removeUser(meetingUserStatusModel: MeetingUserStatusModel) {
        runTask("") {
            if (totalList.remove(meetingUserStatusModel)) {

                getListChangedListener()?.onListChanged(
                    AttendeeListUpdate(
                        ArrayList(totalList),
                        getLoadState()
                    )
                )
            }
        }
    }


}
