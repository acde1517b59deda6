/*
 * Routes scheme links, push messages, extension commands and gray parameters to pluggable handlers
 * found in the application's manifest meta-data. Each handler kind has its own lazily built set. A
 * set is filled by scanning the meta-data entries whose value equals a kind-specific string
 * resource, then instantiating the class named by each entry's key. The singleton implements every
 * handler interface itself, so callers talk only to it, and nearly every override stops at the
 * first handler that reports the input as consumed.
 */
package com.galvonex.delegate

import android.app.Activity
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentActivity
import com.kdweibo.android.domain.PushMessage
import com.kdweibo.android.util.ResourceUtils
import com.kingdee.eas.eclite.model.Group
import com.galvonex.framework.AppContextHolder
import com.galvonex.framework.base.R
import org.json.JSONObject

object DelegateHelper : IChatSchemeDelegate, IExtCmdDelegate, IDirectPushCmdDelegate, IFullPushCmdDelegate,
    IGrayParamsDelegate, ILocalSchemeDelegate,
    INormalSchemeDelegate, IPushDelegate {

    //获取meta-data的Bundle
    val metaBundle: Bundle by lazy {
        // Read once on first access; the application's own package info is fetched with
        // GET_META_DATA so its metaData bundle is filled, and every delegate set below scans this
        // same bundle.
        with(
            AppContextHolder.getContext().packageManager.getApplicationInfo(
                AppContextHolder.getContext().packageName, PackageManager.GET_META_DATA
            )
        ) {
            this.metaData
        }
    }

    /**
     * Each set is built only when its dispatch method first runs, so a missing or mistyped class
     * listed under the matching meta-data value throws from that first call.
     */
    private val normalSchemeDelegateSet: Set<INormalSchemeDelegate> by lazy {
        parseMetaDelegateSet<INormalSchemeDelegate>(R.string.meta_data_value_normal_scheme_delegate)
    }
    private val chatSchemeDelegateSet: Set<IChatSchemeDelegate> by lazy {
        parseMetaDelegateSet<IChatSchemeDelegate>(R.string.meta_data_value_chat_scheme_delegate)
    }
    private val localSchemeDelegateSet: Set<ILocalSchemeDelegate> by lazy {
        parseMetaDelegateSet<ILocalSchemeDelegate>(R.string.meta_data_value_local_scheme_delegate)
    }
    private val extCmdDelegateSet: Set<IExtCmdDelegate> by lazy {
        parseMetaDelegateSet<IExtCmdDelegate>(R.string.meta_data_value_ext_cmd_delegate)
    }
    private val directPushCmdDelegateSet: Set<IDirectPushCmdDelegate> by lazy {
        parseMetaDelegateSet<IDirectPushCmdDelegate>(R.string.meta_data_value_direct_push_cmd_delegate)
    }
    private val fullPushCmdDelegateSet: Set<IFullPushCmdDelegate> by lazy {
        parseMetaDelegateSet<IFullPushCmdDelegate>(R.string.meta_data_value_full_push_cmd_delegate)
    }
    private val pushDelegateSet: Set<IPushDelegate> by lazy {
        parseMetaDelegateSet<IPushDelegate>(R.string.meta_data_value_push_delegate)
    }
    private val grayParamsDelegateSet: Set<IGrayParamsDelegate> by lazy {
        parseMetaDelegateSet<IGrayParamsDelegate>(R.string.meta_data_value_gray_params_delegate)
    }

    /**
     * Handlers are tried in the set's iteration order, and the first one returning true ends the
     * search. Later handlers never see the uri. An empty set, or no handler claiming the uri,
     * yields false.
     */
    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        normalSchemeDelegateSet.forEach {
            if (it.parseNormalScheme(fragmentActivity, uri)) return true
        }
        return false
    }

    override fun parseChatScheme(
        fragmentActivity: FragmentActivity,
        uri: Uri,
        group: Group?,
        sToken: String?
    ): Boolean {
        chatSchemeDelegateSet.forEach {
            if (it.parseChatScheme(fragmentActivity, uri, group, sToken)) return true
        }
        return false
    }

    override fun parseLocalScheme(activity: Activity, host: String, jsonObject: JSONObject): Boolean {
        localSchemeDelegateSet.forEach {
            if (it.parseLocalScheme(activity, host, jsonObject)) return true
        }
        return false
    }

    override fun parseExtCmd(
        cmd: String, time: Long, jsonObject: JSONObject
    ): Boolean {
        extCmdDelegateSet.forEach {
            if (it.parseExtCmd(cmd, time, jsonObject)) return true
        }
        return false
    }

    override fun parseDirectPushCmd(type: String, jsonObject: JSONObject): Boolean {
        directPushCmdDelegateSet.forEach {
            if (it.parseDirectPushCmd(type, jsonObject)) return true
        }
        return false
    }

    override fun parseFullPushCmd(
        type: String,
        jsonObjectStr: String
    ): Boolean {
        fullPushCmdDelegateSet.forEach {
            if (it.parseFullPushCmd(type, jsonObjectStr)) return true
        }
        return false
    }

    /**
     * parsePush and actionPush share one handler set, so each registered class answers both, and
     * each method runs its own first-true-wins pass.
     */
    override fun parsePush(pushMessage: PushMessage): Boolean {
        pushDelegateSet.forEach {
            if (it.parsePush(pushMessage)) return true
        }
        return false
    }


    override fun actionPush(pushMessage: PushMessage): Boolean {
        pushDelegateSet.forEach {
            if (it.actionPush(pushMessage)) return true
        }
        return false
    }

    /**
     * 解析Delegate 通用
     */
    inline fun <reified T> parseMetaDelegateSet(@StringRes resId: Int): Set<T> {
        // The resource string is the marker value. For example, a meta-data entry with key
        // a.b.ChatHandler and that value yields one ChatHandler instance in the result; entries
        // with other values are skipped.
        val delegateValue = ResourceUtils.getString(resId)
        val delegateSet = mutableSetOf<T>()

        try {
            // Touching metaBundle here may trigger its lazy package lookup, which is how a
            // NameNotFoundException can reach the catch below.
            metaBundle.keySet().forEach { key ->
                if (metaBundle[key] == delegateValue) {
                    //加载实现类
                    val providerClass = try {
                        // The meta-data key itself is the fully qualified class name.
                        Class.forName(key)
                    } catch (e: ClassNotFoundException) {
                        throw IllegalArgumentException("Unable to find Delegate implementation", e)
                    }

                    // Instantiate the implementation class, then verify its type
                    val delegate = try {
                        // Needs an accessible no-argument constructor; a fresh instance is created
                        // for each matching key every time this method runs.
                        providerClass.newInstance()
                    } catch (e: InstantiationException) {
                        throw RuntimeException("Unable to instantiate Delegate implementation for $providerClass", e)
                    } catch (e: IllegalAccessException) {
                        throw RuntimeException("Unable to instantiate Delegate implementation for $providerClass", e)
                    }

                    // The reified T allows a real runtime type check, so a class registered under
                    // the wrong value fails here rather than at dispatch.
                    if (delegate is T) {
                        delegateSet.add(delegate)
                    } else {
                        throw RuntimeException("Expected instance of Delegate, but found: $delegate")
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // The lookup fails before anything is added, so an empty set is returned and dispatch
            // then finds no handlers.
            e.printStackTrace()
        }
        return delegateSet
    }

    /**
     * 解析Delegate 通用2
     */
    inline fun <reified T> parseMetaDelegateSet(value: String): Set<T> {
        // Same scan as the resource overload, except the marker value is passed in directly
        // instead of being read from resources.
        val delegateSet = mutableSetOf<T>()

        try {
            metaBundle.keySet().forEach { key ->
                if (metaBundle[key] == value) {
                    //加载实现类
                    val providerClass = try {
                        Class.forName(key)
                    } catch (e: ClassNotFoundException) {
                        throw IllegalArgumentException("Unable to find Delegate implementation", e)
                    }

                    // Instantiate the implementation class, then verify its type
                    val delegate = try {
                        providerClass.newInstance()
                    } catch (e: InstantiationException) {
                        throw RuntimeException("Unable to instantiate Delegate implementation for $providerClass", e)
                    } catch (e: IllegalAccessException) {
                        throw RuntimeException("Unable to instantiate Delegate implementation for $providerClass", e)
                    }

                    if (delegate is T) {
                        delegateSet.add(delegate)
                    } else {
                        throw RuntimeException("Expected instance of Delegate, but found: $delegate")
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return delegateSet
    }

    /**
     * 根据类名实例化实现类
     */
    inline fun <reified T> parseProvider(className: String): T {
        //加载实现类
        val providerClass = try {
            // Builds a single instance from an explicit class name, with the same lookup,
            // construction and type checks as the set scans, and returns it directly.
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find Delegate implementation", e)
        }

        // Instantiate the implementation class, then verify its type
        val delegate = try {
            providerClass.newInstance()
        } catch (e: InstantiationException) {
            throw RuntimeException("Unable to instantiate Delegate implementation for $providerClass", e)
        } catch (e: IllegalAccessException) {
            throw RuntimeException("Unable to instantiate Delegate implementation for $providerClass", e)
        }
        return if (delegate is T) {
            delegate
        } else {
            throw RuntimeException("Expected instance of Delegate, but found: $delegate")
        }
    }

    /**
     * Unlike the other dispatch methods, every registered handler receives the parameters, with no
     * short-circuit and no result.
     */
    override fun parseGrayParams(jsonObject: JSONObject) {
        grayParamsDelegateSet.forEach {
            it.parseGrayParams(jsonObject)
        }
    }


}
