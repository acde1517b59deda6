/*
 * Maps an attendee's state to two actions and their labels, all sent to MeetingServer. A mike
 * applicant gets approve and refuse; anyone else gets toggles for microphone and camera.
 */
package com.zennoria.meeting.call.ui.attendee.action

import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel.Companion.FLAG_CAMERA
import com.zennoria.meeting.call.request.MeetingUserStatusModel.Companion.FLAG_MICROPHONE
import com.zennoria.stub.MeetingServer

object UserActionHelper {
    fun performPrimaryAction(user: MeetingUserStatusModel) =
        if (user.isApplyMike()) MeetingServer.approve(user.userId) else switch(user, FLAG_MICROPHONE)

    fun performSecondaryAction(user: MeetingUserStatusModel) =
        if (user.isApplyMike()) MeetingServer.setApplyMike(user.userId, false) else switch(user, FLAG_CAMERA)

    /**
     * XOR flips one bit. Flags 3 with FLAG_MICROPHONE give 2, and flags 0 with FLAG_CAMERA give 2.
     * The result is computed from this snapshot's flags.
     */
    private fun switch(user: MeetingUserStatusModel, flag: Int) = MeetingServer.setFlags(user.userId, user.flags xor flag)

    /**
     * Labels name the action, not the state: a user with the microphone on is offered mute, and
     * one with it off is offered unmute.
     */
    fun getActionTexts(user: MeetingUserStatusModel) = when {
        user.isApplyMike() -> listOf(R.string.meeting_approve, R.string.meeting_refuse)
        else -> listOf(
            if (user.hasFlag(FLAG_MICROPHONE)) R.string.meeting_mute else R.string.meeting_unmute,
            if (user.hasFlag(FLAG_CAMERA)) R.string.meeting_camera_off else R.string.meeting_camera_on
        )
    }
}
