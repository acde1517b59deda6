/*
 * Holds the host's user id in a volatile field, so a write on one thread is visible to readers on
 * others. isHost compares ids exactly.
 */
package com.zennoria.meeting.call.request

class MeetingCtoModel(@Volatile var hostUserId: String) {
    fun isHost(userId: String): Boolean = userId == hostUserId
}
