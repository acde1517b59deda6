/*
 * Hosts the online attendee list by adding a SingleOnlineAttendeeFragment under the content view
 * on first creation. After recreation, the fragment manager restores the fragment instead.
 */
package com.zennoria.meeting.call.ui.attendee

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.zennoria.meeting.call.ui.attendee.online.SingleOnlineAttendeeFragment

class MeetingAttendeeActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, SingleOnlineAttendeeFragment.createInstance()).commit()
        }
    }
}
