package com.galvonex.delegate

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.galvonex.framework.base.R
import com.kdweibo.android.domain.PushMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DelegateHelperTest {
    class TakerA : INormalSchemeDelegate {
        override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri) = calls.add("A")
    }

    class TakerB : INormalSchemeDelegate {
        override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri) = calls.add("B")
    }

    class Refuser : IExtCmdDelegate {
        override fun parseExtCmd(cmd: String, time: Long, jsonObject: JSONObject) = !calls.add("refused")
    }

    class GrayA : IGrayParamsDelegate {
        override fun parseGrayParams(jsonObject: JSONObject) {
            calls.add("grayA")
        }
    }

    class GrayB : IGrayParamsDelegate {
        override fun parseGrayParams(jsonObject: JSONObject) {
            calls.add("grayB")
        }
    }

    companion object {
        val calls = mutableListOf<String>()
    }

    @Test
    fun dispatchesThroughMetaData() {
        val app = RuntimeEnvironment.getApplication()
        val kinds = mapOf(
            TakerA::class to R.string.meta_data_value_normal_scheme_delegate,
            TakerB::class to R.string.meta_data_value_normal_scheme_delegate,
            Refuser::class to R.string.meta_data_value_ext_cmd_delegate,
            GrayA::class to R.string.meta_data_value_gray_params_delegate,
            GrayB::class to R.string.meta_data_value_gray_params_delegate,
            Any::class to R.string.meta_data_value_push_delegate
        )
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { kinds.forEach { (c, v) -> putString(c.java.name, app.getString(v)) } }

        assertTrue(DelegateHelper.parseNormalScheme(FragmentActivity(), Uri.parse("app://x")))
        assertEquals(1, calls.size)
        assertFalse(DelegateHelper.parseExtCmd("cmd", 0, JSONObject()))
        assertFalse(DelegateHelper.parseFullPushCmd("t", "{}"))
        DelegateHelper.parseGrayParams(JSONObject())
        assertEquals(setOf("grayA", "grayB"), calls.drop(2).toSet())
        assertTrue(DelegateHelper.parseProvider<IGrayParamsDelegate>(GrayA::class.java.name) is GrayA)
        assertThrows(RuntimeException::class.java) { DelegateHelper.parsePush(PushMessage()) }
    }
}
