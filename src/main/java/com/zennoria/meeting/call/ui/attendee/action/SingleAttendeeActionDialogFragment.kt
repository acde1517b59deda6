/*
 * Dialog listing the two actions for one attendee, titled with the name. The user travels in the
 * arguments bundle so the dialog can be rebuilt, and choosing an item runs the matching
 * UserActionHelper action.
 */
package com.zennoria.meeting.call.ui.attendee.action

import android.app.AlertDialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.zennoria.meeting.call.request.MeetingUserStatusModel

class SingleAttendeeActionDialogFragment : DialogFragment() {
    companion object {
        fun newInstance(user: MeetingUserStatusModel) =
            SingleAttendeeActionDialogFragment().apply { arguments = Bundle().also { it.putSerializable("user", user) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        val user = requireArguments().getSerializable("user") as MeetingUserStatusModel
        val helper = UserActionHelper
        return AlertDialog.Builder(requireContext()).setTitle(user.name)
            .setItems(helper.getActionTexts(user).map { getString(it) }.toTypedArray()) { _, which ->
                if (which == 0) helper.performPrimaryAction(user) else helper.performSecondaryAction(user)
            }.create()
    }
}
