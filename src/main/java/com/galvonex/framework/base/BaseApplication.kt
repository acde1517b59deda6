/*
 * Application base that stores itself in AppContextHolder at startup, so code without a Context,
 * such as ResourceUtils, can reach resources.
 */
package com.galvonex.framework.base

import android.app.Application
import com.galvonex.framework.AppContextHolder

open class BaseApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppContextHolder.setContext(this)
    }
}
