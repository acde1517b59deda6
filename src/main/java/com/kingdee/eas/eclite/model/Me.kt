package com.kingdee.eas.eclite.model

/** The signed-in user. Sign-in is not rebuilt here: it (or a start or test) sets the company. */
class Me private constructor() {
    private var currentCompanyName: String? = null

    fun getCurrentCompanyName(): String? = currentCompanyName

    fun setCurrentCompanyName(name: String?) {
        currentCompanyName = name
    }

    companion object {
        private val me = Me()

        @JvmStatic
        fun get(): Me = me
    }
}
