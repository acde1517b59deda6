/*
 * One meeting attendee's state: role, unique id, a microphone and camera bit field, and a
 * mike-application flag. Identity is defined by userId alone.
 */
package com.zennoria.meeting.call.request

import java.io.Serializable

class MeetingUserStatusModel(
    val userId: String,
    val name: String,
    var role: Int = 0,
    var uniqueId: Int = 0,
    var flags: Int = 0
) : Cloneable, Serializable {
    private var applyMike = false

    fun isApplyMike() = applyMike

    fun setApplyMike(isApply: Boolean) {
        applyMike = isApply
    }

    /**
     * Tests one bit. Flags 3 have both FLAG_MICROPHONE and FLAG_CAMERA set, while flags 2 have
     * only the camera.
     */
    fun hasFlag(flag: Int) = flags and flag != 0

    public override fun clone() = super.clone() as MeetingUserStatusModel

    /**
     * Shallow clone with new flags, unique id and role. userId, name and applyMike carry over from
     * the original.
     */
    fun copy(flags: Int, uniqueId: Int, role: Int) = clone().also {
        it.flags = flags
        it.uniqueId = uniqueId
        it.role = role
    }

    /**
     * Equal whenever userId matches, so two snapshots with different flags still compare equal.
     */
    override fun equals(other: Any?) = other is MeetingUserStatusModel && other.userId == userId

    override fun hashCode() = userId.hashCode()

    companion object {
        const val FLAG_MICROPHONE = 1
        const val FLAG_CAMERA = 2
    }
}
