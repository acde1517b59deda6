package com.zennoria.stub

import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel.Companion.FLAG_MICROPHONE

/** Stand-in for the meeting server: one meeting in memory; pushes each change to one listener. */
object MeetingServer {
    interface Listener {
        fun onApplyMike(userId: String, isApply: Boolean)
        fun onUserUpdated(user: MeetingUserStatusModel)
        fun onUserFlags(userId: String, role: Int, uniqueId: Int, flags: Int)
        fun onUserLeft(user: MeetingUserStatusModel)
        fun onHostChanged(userId: String)
    }

    private val users = LinkedHashMap<String, MeetingUserStatusModel>()
    private val connected = mutableSetOf<String>()
    var hostId = ""
    var listener: Listener? = null

    fun startMeeting() {
        users.clear()
        connected.clear()
    }

    fun join(name: String) {
        if (users.isEmpty()) {
            hostId = name
            connected += name
        }
        users[name] = MeetingUserStatusModel(name, name, 0, users.size, if (name == hostId) FLAG_MICROPHONE else 0)
    }

    fun getHost() = users.getValue(hostId)

    fun getApplyList() = users.values.filter { it.isApplyMike() }

    fun getConMikeList() = users.values.filter { it.userId in connected }.toMutableList()

    fun getOnlinePage(page: Int, size: Int) = users.values.drop(page * size).take(size).toMutableList()

    private fun change(userId: String, flags: Int, isApply: Boolean) = users.getValue(userId)
        .let { it.copy(flags, it.uniqueId, it.role) }.also { it.setApplyMike(isApply); users[userId] = it }

    fun setApplyMike(userId: String, isApply: Boolean) {
        change(userId, users.getValue(userId).flags, isApply)
        listener?.onApplyMike(userId, isApply)
    }

    fun approve(userId: String) {
        connected += userId
        val user = change(userId, users.getValue(userId).flags or FLAG_MICROPHONE, false)
        listener?.onUserUpdated(user)
    }

    fun setFlags(userId: String, flags: Int) {
        val user = change(userId, flags, users.getValue(userId).isApplyMike())
        listener?.onUserFlags(userId, user.role, user.uniqueId, flags)
    }

    fun muteAll() = users.values.filter { it.userId != hostId && it.hasFlag(FLAG_MICROPHONE) }
        .forEach { setFlags(it.userId, it.flags xor FLAG_MICROPHONE) }

    fun leave(userId: String) {
        connected -= userId
        users.remove(userId)?.let { listener?.onUserLeft(it) }
    }

    fun handOverHost(userId: String) {
        hostId = userId
        listener?.onHostChanged(userId)
    }
}
