/*
 * Process-wide singleton holding the current company name, created eagerly in the companion and
 * reached through Me.get(). The name starts as null.
 */
package com.kingdee.eas.eclite.model

class Me private constructor() {
    private var currentCompanyName: String? = null

    fun getCurrentCompanyName() = currentCompanyName

    fun setCurrentCompanyName(name: String?) {
        currentCompanyName = name
    }

    companion object {
        private val me = Me()

        fun get() = me
    }
}
