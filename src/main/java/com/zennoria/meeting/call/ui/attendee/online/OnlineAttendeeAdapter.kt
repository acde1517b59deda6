/*
 * Adapter for online attendee rows. Each row shows the name, a host or applying mark, and primary
 * and secondary action labels from UserActionHelper. Row and button taps are reported to an
 * OnAttendeeActionListener. The host is read from the activity's AttendeeViewModel, so the context
 * must be a FragmentActivity.
 */
package com.zennoria.meeting.call.ui.attendee.online

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeViewModel
import com.zennoria.meeting.call.ui.attendee.action.UserActionHelper

class OnlineAttendeeAdapter(context: Context, list: MutableList<MeetingUserStatusModel>) :
    MultiItemTypeAdapter<MeetingUserStatusModel>(context, list) {

    interface OnAttendeeActionListener {
        fun onItemClick(position: Int, data: MeetingUserStatusModel)
        fun onPrimaryActionClick(position: Int, data: MeetingUserStatusModel)
        fun onSecondaryActionClick(position: Int, data: MeetingUserStatusModel)
    }

    /**
     * Must be set before any tap, because an unset lateinit listener throws when a row or button
     * is clicked.
     */
    private lateinit var listener: OnAttendeeActionListener
    /**
     * Resolved on first bind. A context that is not a FragmentActivity fails here with
     * ClassCastException.
     */
    private val viewModel by lazy { ViewModelProvider(context as FragmentActivity).get(AttendeeViewModel::class.java) }

    fun setOnAttendeeActionListener(listener: OnAttendeeActionListener) {
        this.listener = listener
    }

    /**
     * Rebinds every row, so values read at bind time, such as the host mark, are recomputed
     * without a list diff.
     */
    fun onStatusChanged() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.meeting_item_online_attendee, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = getDatas()[position]
        // getActionTexts returns exactly two ids for every user, which this destructuring
        // requires.
        val (primary, secondary) = UserActionHelper.getActionTexts(user)
        fun text(id: Int) = holder.itemView.findViewById<TextView>(id)
        text(R.id.tv_attendee_name).text = user.name
        // The host check comes first, so a host who is applying shows only the host mark.
        text(R.id.tv_attendee_mark).text = when {
            viewModel.getMeetingCtoModel().isHost(user.userId) -> context.getString(R.string.meeting_host)
            user.isApplyMike() -> context.getString(R.string.meeting_applying)
            else -> ""
        }
        text(R.id.tv_attendee_primary).setText(primary)
        // bindingAdapterPosition is read at click time, so it reflects moves after binding. It is
        // NO_POSITION (-1) while the item is being removed.
        text(R.id.tv_attendee_primary).setOnClickListener { listener.onPrimaryActionClick(holder.bindingAdapterPosition, user) }
        text(R.id.tv_attendee_secondary).setText(secondary)
        text(R.id.tv_attendee_secondary).setOnClickListener { listener.onSecondaryActionClick(holder.bindingAdapterPosition, user) }
        holder.itemView.setOnClickListener { listener.onItemClick(holder.bindingAdapterPosition, user) }
    }
}
