/*
 * Serializable app permission record holding an open type code and the allowed names, passed
 * between activities as an intent extra.
 */
package com.galvonex.newappcenter.data

import java.io.Serializable

/**
 * copy() shares the names list with the original, so code that edits the names must copy the list
 * first, as AppModifyScopeActivity does.
 */
data class AppPermissionEntity(var openType: Int, var names: ArrayList<String> = arrayListOf()) : Serializable
