/*
 * Shows the online attendee list. It feeds list snapshots from the view model into
 * OnlineDiffHelper and applies each diff result to the adapter. Item taps open the action dialog,
 * and action buttons call the view model's user action helper. The header action mutes everyone.
 */
package com.zennoria.meeting.call.ui.attendee.online

import android.os.Bundle
import android.view.View
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.utils.ClickUtils
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AbsSingleAttendeeFragment
import com.zennoria.meeting.call.ui.attendee.action.SingleAttendeeActionDialogFragment

class SingleOnlineAttendeeFragment : AbsSingleAttendeeFragment() {
    override fun isOnline(): Boolean {
        return true
    }

    private val onlineAttendeeAdapter: OnlineAttendeeAdapter by lazy {
        // activity!! requires the fragment to be attached on first access. The adapter starts
        // empty, and items arrive only through applied diffs.
        OnlineAttendeeAdapter(activity!!, mutableListOf())
            .also {
                it.setOnAttendeeActionListener(object : OnlineAttendeeAdapter.OnAttendeeActionListener {
                    override fun onItemClick(position: Int, data: MeetingUserStatusModel) {
                        SingleAttendeeActionDialogFragment.newInstance(data)
                            .show(fragmentManager!!, "AttendeeActionDialogFragment")
                    }

                    override fun onPrimaryActionClick(position: Int, data: MeetingUserStatusModel) {
                        getViewModel()
                            .getUserActionHelper().performPrimaryAction(data)
                    }

                    override fun onSecondaryActionClick(position: Int, data: MeetingUserStatusModel) {
                        getViewModel()
                            .getUserActionHelper().performSecondaryAction(data)
                    }
                })
            }
    }

    private val onlineDiffResultHelper: OnlineDiffHelper by lazy {
        OnlineDiffHelper().also {
            it.setOnDiffResultListener {
                // The diff result, new list and load state are applied together, and then
                // refreshState runs. This keeps the adapter contents and the loading state in
                // step.
                getAdapterHelper().applyDiff(it.getDiffResult(), it.getNewList(), it.getState())
                getAdapterHelper().refreshState()
            }
        }
    }

    companion object {
        private val TAG: String = SingleOnlineAttendeeFragment::class.java.simpleName

        fun createInstance() = SingleOnlineAttendeeFragment()
    }

    override fun getListAdapter(): MultiItemTypeAdapter<MeetingUserStatusModel> {
        return onlineAttendeeAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The helper is lazy, so a view destroyed before any submit creates it here only to
        // release it.
        onlineDiffResultHelper.release()
    }

    override fun onLoadMore() {
        getViewModel().loadMore()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        getActionTextView().setText(R.string.meeting_mute_all)
        ClickUtils.setOnClickListener(getActionTextView()) {
            getViewModel().muteAll()
        }

        // Subscriptions are tied to viewLifecycleOwner, so they end with the view, matching the
        // release in onDestroyView.
        getViewModel().getOnlineListData().subscribe(viewLifecycleOwner, ThreadMutableLiveData.Observer {
            onlineDiffResultHelper.submit(it)
        })

        getViewModel().getStatusChangedData().subscribe(viewLifecycleOwner) { onlineAttendeeAdapter.onStatusChanged() }

        // Loading starts only after both observers are registered.
        getViewModel().loadData()
    }
}
