/*
 * Process-wide holder of the application Context, set by BaseApplication.onCreate and read through
 * getContext.
 */
package com.galvonex.framework

import android.content.Context

object AppContextHolder {
    private lateinit var context: Context

    fun setContext(context: Context) {
        this.context = context
    }

    /**
     * Throws UninitializedPropertyAccessException if called before setContext.
     */
    fun getContext(): Context = context
}
