/*
 * Declares the delegate contracts that scheme, local-scheme, extension-command, push-command, push
 * and gray-parameter handling are passed through. Every method except parseGrayParams returns a
 * Boolean result.
 */
package com.galvonex.delegate

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.kdweibo.android.domain.PushMessage
import com.kingdee.eas.eclite.model.Group
import org.json.JSONObject

interface INormalSchemeDelegate {
    fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean
}

interface IChatSchemeDelegate {
    /**
     * group and sToken are nullable, so implementations must cope with a chat scheme that arrives
     * without a group or token.
     */
    fun parseChatScheme(fragmentActivity: FragmentActivity, uri: Uri, group: Group?, sToken: String?): Boolean
}

interface ILocalSchemeDelegate {
    fun parseLocalScheme(activity: Activity, host: String, jsonObject: JSONObject): Boolean
}

interface IExtCmdDelegate {
    fun parseExtCmd(cmd: String, time: Long, jsonObject: JSONObject): Boolean
}

interface IDirectPushCmdDelegate {
    fun parseDirectPushCmd(type: String, jsonObject: JSONObject): Boolean
}

interface IFullPushCmdDelegate {
    /**
     * Takes the payload as a raw string, unlike IDirectPushCmdDelegate, which receives a parsed
     * JSONObject.
     */
    fun parseFullPushCmd(type: String, jsonObjectStr: String): Boolean
}

interface IPushDelegate {
    fun parsePush(pushMessage: PushMessage): Boolean

    fun actionPush(pushMessage: PushMessage): Boolean
}

interface IGrayParamsDelegate {
    /**
     * Returns nothing, so a caller cannot learn from the result whether any delegate used the
     * parameters.
     */
    fun parseGrayParams(jsonObject: JSONObject)
}
