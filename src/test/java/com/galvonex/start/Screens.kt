/*
 * Robolectric helpers and tests for the app scope screen, the online attendee screen and delegate
 * dispatch. The helpers seed AppCenterServer or MeetingServer, launch an activity, flush the main
 * looper and read back the visible text. Launch prints a screen chosen by system properties. The
 * test classes check rendering, scope editing, paging, row actions, server pushes and delegate
 * lookup through application metadata.
 */
package com.galvonex.start

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.delegate.DelegateHelper
import com.galvonex.delegate.IGrayParamsDelegate
import com.galvonex.delegate.INormalSchemeDelegate
import com.galvonex.framework.base.R
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.ui.detail.AppDetailActivity
import com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity
import com.galvonex.stub.AppCenterServer
import com.kdweibo.android.domain.PushMessage
import com.kingdee.eas.eclite.model.Me
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.AttendeeListUpdate
import com.zennoria.meeting.call.ui.attendee.MeetingAttendeeActivity
import com.zennoria.meeting.call.ui.attendee.online.OnlineAttendeeData
import com.zennoria.stub.MeetingServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * Five rounds of sleeping 100 ms and then idling the main looper give background workers time to
 * post, and then run what they posted, including chains of posts.
 */
fun settle() = repeat(5) {
    Thread.sleep(100)
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Collects visible, non-blank texts depth-first in child order. A hidden view adds nothing for its
 * whole subtree, so a GONE change link is skipped.
 */
fun texts(view: View): List<String> = when {
    !view.isShown -> listOf()
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> listOfNotNull((view as? TextView)?.text?.toString()?.ifBlank { null })
}

fun texts(activity: Activity) = texts(activity.findViewById<View>(android.R.id.content))

/**
 * Saves the record before launching, so the screen reads this permission from AppCenterServer.
 */
fun startScope(openType: Int, allowed: List<String>, appId: String = "crm", appName: String = "CRM"): Activity {
    AppCenterServer.savePermission(appId, AppPermissionEntity(openType, ArrayList(allowed)))
    val intent = Intent().putExtra("extra_appId", appId).putExtra("extra_appName", appName)
    return Robolectric.buildActivity(AppDetailActivity::class.java, intent).setup().get().also { settle() }
}

/**
 * Every attendee joins before any apply or approve call that names them.
 */
fun startMeeting(attendees: List<String>, applying: List<String> = listOf(), connected: List<String> = listOf()): Activity {
    MeetingServer.startMeeting()
    attendees.forEach(MeetingServer::join)
    applying.forEach { MeetingServer.setApplyMike(it, true) }
    connected.forEach(MeetingServer::approve)
    return Robolectric.buildActivity(MeetingAttendeeActivity::class.java).setup().get().also { settle() }
}

/** The start (see README): prints the screen -Dscreen names. */
@RunWith(RobolectricTestRunner::class)
class Launch {
    /**
     * Missing properties read as empty strings. names then gives an empty list, and toInt on a
     * missing openType throws NumberFormatException.
     */
    private fun prop(name: String) = System.getProperty(name, "")

    private fun names(name: String) = prop(name).split(",").filter { it.isNotEmpty() }

    @Test
    fun start() {
        // Any screen value other than scope, including none, starts the meeting screen.
        val activity = if (prop("screen") == "scope") {
            Me.get().setCurrentCompanyName(prop("company"))
            startScope(prop("openType").toInt(), names("allowed"), prop("appId"), prop("appName"))
        } else {
            startMeeting(names("attendees"), names("applying"), names("connected"))
        }
        println(activity.title)
        texts(activity).forEach(::println)
    }
}

@RunWith(RobolectricTestRunner::class)
class AppScopeFragmentTest {
	@Test
	fun showsScopeByOpenType() {
		Me.get().setCurrentCompanyName("Acme Ltd")
		// Covers one code from each branch: 1 (all), 4 (custom) and 7 (out of range).
		assertEquals(listOf("Acme Ltd", "Whole company", "Change"), texts(startScope(1, listOf())))
		assertEquals(listOf("Ann", "Bob", "Change"), texts(startScope(4, listOf("Ann", "Bob"))))
		assertEquals(listOf("Private", "Admins only", "Change"), texts(startScope(7, listOf())))
	}

	@Test
	fun changesScopeAndReloads() {
		val activity = startScope(1, listOf("Ann", "Bob"))
		// The change link starts AppModifyScopeActivity for a result, and the started intent is
		// reused to build that activity.
		activity.findViewById<View>(R.id.tv_scope_change).performClick()
		val started = shadowOf(activity).nextStartedActivityForResult.intent
		assertEquals(AppModifyScopeActivity::class.java.name, started.component!!.className)
		assertEquals("crm", started.getStringExtra("extra_appId"))
		val modify = Robolectric.buildActivity(AppModifyScopeActivity::class.java, started).setup().get()
		modify.findViewById<View>(R.id.rb_scope_custom).performClick()
		// With custom selected, the first row, Ann, is removed. Since stored type 1 is outside
		// 2..6, the save writes 2.
		modify.findViewById<ViewGroup>(R.id.allowed_list).getChildAt(0).performClick()
		modify.findViewById<View>(R.id.btn_save).performClick()
		assertEquals(Activity.RESULT_OK, shadowOf(modify).resultCode)
		assertEquals(AppPermissionEntity(2, arrayListOf("Bob")), AppCenterServer.getPermission("crm"))

		// Delivering RESULT_OK makes the scope screen reload from the server and show the saved
		// list.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null)
		settle()
		assertEquals(listOf("Bob", "Change"), texts(activity))
	}
}

@RunWith(RobolectricTestRunner::class)
class OnlineAttendeeTest {
    private lateinit var activity: Activity

    private fun list() = activity.findViewById<RecyclerView>(R.id.rv_attendee)

    /**
     * Only rows laid out on screen have view holders, so a position off screen fails at the !!.
     */
    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    private fun rows(vararg positions: Int) = positions.joinToString(" | ") { texts(row(it)).joinToString(" ") }

    private fun click(view: View) {
        view.performClick()
        settle()
    }

    @Test
    fun listsHostApplicantsConnectedThenOnline() {
        activity = startMeeting(listOf("Hana", "Ann", "Bob", "Cy"), listOf("Cy"), listOf("Bob"))
        assertEquals("Hana Host Mute Start video | Cy Asks to speak Approve Refuse | Bob Mute Start video", rows(0, 1, 2))
        assertEquals(listOf("Mute all", "No more"), texts(activity).run { listOf(first(), last()) })
    }

    @Test
    fun loadsMoreUntilShortPage() {
        activity = startMeeting(listOf("Hana") + List(24) { "User$it" })
        // 25 users give a full first page of 20, so load-more shows. Page 1 returns 5 users, fewer
        // than PAGE_SIZE, so the state turns to no-more and the count reaches 25.
        assertEquals("20 Load more", "${list().adapter!!.itemCount} ${texts(activity).last()}")
        click(activity.findViewById(R.id.tv_attendee_state))
        assertEquals("25 No more", "${list().adapter!!.itemCount} ${texts(activity).last()}")
    }

    @Test
    fun rowActionsGoThroughServer() {
        activity = startMeeting(listOf("Hana", "Ann", "Bob"), listOf("Ann", "Bob"))
        // Each click settles before the next one, so every tap acts on rows rebuilt after the
        // previous server update.
        click(row(1).findViewById(R.id.tv_attendee_primary))
        click(row(2).findViewById(R.id.tv_attendee_secondary))
        click(row(2).findViewById(R.id.tv_attendee_secondary))
        assertEquals("Ann Mute Start video | Bob Unmute Stop video", rows(1, 2))
    }

    @Test
    fun rowTapOpensActionDialog() {
        activity = startMeeting(listOf("Hana", "Ann"))
        click(row(1))
        // The latest AlertDialog is the action dialog opened by the row tap, and item 0 triggers
        // the primary action.
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        assertEquals("Ann [Unmute, Start video]", "${dialog.title} ${dialog.items.toList()}")
        dialog.clickOnItem(0)
        settle()
        assertEquals("Ann Mute Start video", rows(1))
    }

    @Test
    fun muteAllKeepsHostMicrophone() {
        activity = startMeeting(listOf("Hana", "Ann"), connected = listOf("Ann"))
        // Tapping the action text view here triggers mute-all through the view model.
        click(activity.findViewById(R.id.tv_attendee_action))
        assertEquals("Hana Host Mute Start video | Ann Unmute Start video", rows(0, 1))
    }

    @Test
    fun followsServerPushes() {
        activity = startMeeting(listOf("Hana", "Ann", "Bob", "Cy"))
        MeetingServer.run {
            setApplyMike("Bob", true)
            leave("Cy")
            setFlags("Ann", MeetingUserStatusModel.FLAG_CAMERA)
            // The four pushes are made back to back and settled once, so the list must reflect all
            // of them: Cy gone, Bob applying, and Ann with her camera on and now host.
            handOverHost("Ann")
        }
        settle()
        assertEquals(3, list().adapter!!.itemCount)
        assertEquals("Hana Mute Start video | Ann Host Unmute Stop video | Bob Asks to speak Approve Refuse", rows(0, 1, 2))
    }

    @Test
    fun onlineAttendeeDataRules() {
        val updates = LinkedBlockingQueue<AttendeeListUpdate>()
        // Updates go into a blocking queue and are polled with a timeout, since they may be
        // reported from another thread.
        val data = OnlineAttendeeData(MeetingCtoModel("h"), 0).apply { setListChangedListener { updates.add(it) } }
        fun user(id: String) = MeetingUserStatusModel(id, id)
        // The supplied host goes first; unknown users are ignored; earlier lists stay as they were.
        data.resetLists(listOf(), mutableListOf(user("c")), mutableListOf(), user("h"))
        data.updateUser(user("x"))
        data.setApplyMike("x", true)
        data.removeUser(user("x"))
        data.setApplyMike("c", true)
        // The first two updates are taken, so any update caused by the calls naming x would shift
        // into after and fail the check.
        val (before, after) = List(2) { updates.poll(5, TimeUnit.SECONDS)!!.list }
        assertEquals(listOf(user("h"), user("c")), before)
        assertEquals(listOf(false, true), listOf(before[1].isApplyMike(), after[1].isApplyMike()))
    }
}

/**
 * Shared by every test in this file, so its contents depend on test order if more tests record
 * into it.
 */
private val calls = mutableListOf<String>()

@RunWith(RobolectricTestRunner::class)
class DelegateHelperTest {
    open class A : INormalSchemeDelegate, IGrayParamsDelegate {
        override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri) = calls.add("scheme")
        override fun parseGrayParams(jsonObject: JSONObject) = Unit.also { calls.add("gray") }
    }

    class B : A()
    class C : A()
    class D : A()

    @Test
    fun dispatchesThroughMetaData() {
        // A, B take schemes; C, D gray params; Any is of the wrong kind.
        val app = RuntimeEnvironment.getApplication()
        /**
         * Index i / 2 picks the kind: classes 0 and 1 get the normal-scheme kind, 2 and 3 get gray
         * params, and 4 gets push.
         */
        val kinds = listOf(R.string.meta_data_value_normal_scheme_delegate, R.string.meta_data_value_gray_params_delegate, R.string.meta_data_value_push_delegate)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData = Bundle().apply {
            listOf(A::class, B::class, C::class, D::class, Any::class).forEachIndexed { i, c -> putString(c.java.name, app.getString(kinds[i / 2])) }
        }

        assertEquals(true, DelegateHelper.parseNormalScheme(FragmentActivity(), Uri.EMPTY))
        DelegateHelper.parseGrayParams(JSONObject())
        /**
         * Scheme dispatch ran one delegate while gray dispatch ran both, so the two kinds are
         * dispatched differently.
         */
        assertEquals(listOf("scheme", "gray", "gray"), calls)
        /**
         * The push kind maps only to Any. parseFullPushCmd reports false, while parsePush throws.
         */
        assertEquals(false, DelegateHelper.parseFullPushCmd("t", "{}"))
        assertThrows(RuntimeException::class.java) { DelegateHelper.parsePush(PushMessage()) }
    }
}
