/*
 * Static string lookup through the context in AppContextHolder, usable from code without its own
 * Context; it fails if called before BaseApplication.onCreate.
 */
package com.kdweibo.android.util

import androidx.annotation.StringRes
import com.galvonex.framework.AppContextHolder

object ResourceUtils {
    @JvmStatic
    fun getString(@StringRes resId: Int): String = AppContextHolder.getContext().getString(resId)
}
