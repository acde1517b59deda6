/*
 * Activity-scoped view model holding one app's permission record, shared by detail fragments
 * through BaseAppDetailFragment.getDetailViewModel.
 */
package com.galvonex.newappcenter.ui.detail

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.stub.AppCenterServer

class AppDetailViewModel : ViewModel() {
	private val permissionLiveData = MutableLiveData<AppPermissionEntity>()

	fun getPermissionLiveData() = permissionLiveData

	fun requestPermission(appId: String) {
		// Sets the value synchronously, so this must run on the main thread, and active observers
		// receive the new record during this call.
		permissionLiveData.value = AppCenterServer.getPermission(appId)
	}
}
