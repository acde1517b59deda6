package com.galvonex.stub

import com.galvonex.newappcenter.data.AppPermissionEntity

/** Stand-in for the app-centre server: keeps each app's visibility scope in memory. */
object AppCenterServer {
	private val permissions = mutableMapOf<String, AppPermissionEntity>()

	fun getPermission(appId: String): AppPermissionEntity = permissions[appId] ?: AppPermissionEntity(0)

	fun savePermission(appId: String, entity: AppPermissionEntity) {
		permissions[appId] = entity
	}
}
