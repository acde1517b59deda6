/*
 * Shows who may use an app and lets the user change it. loadData watches the detail view model's
 * permission LiveData and asks it to load permissions for this app. Each value it emits is drawn
 * by bindPermission as either a summary row or a custom allowed list. Either change control opens
 * the modify-scope screen with the app id, the name and the current permission. An OK result with
 * the matching request code loads the permissions again, and the same observer redraws the screen.
 * The lateinit views are set in initViews, so binding and listeners depend on it having run first.
 */
package com.galvonex.newappcenter.ui.detail.scope

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.kingdee.eas.eclite.model.Me
import com.galvonex.appcenter.R
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.ui.detail.AppModifyScopeActivity
import com.galvonex.newappcenter.ui.detail.BaseAppDetailFragment
import com.galvonex.newappcenter.view.CustomAllowedListView
import com.galvonex.room.appcenter.AppEntity

class AppScopeFragment : BaseAppDetailFragment(), View.OnClickListener {

	companion object Factory {
		/**
		 * Puts the portal, which may be null, and the app id and name into the new fragment's
		 * arguments under fixed keys.
		 */
		fun newInstance(
				portal: AppEntity?,
				appId: String,
				appName: String
		): BaseAppDetailFragment =
				AppScopeFragment().apply {
					arguments = Bundle().also {
						it.putSerializable(
								"portal",
								portal
						)
						it.putString(
								"extra_appId",
								appId
						)
						it.putString(
								"extra_appName",
								appName
						)
					}
				}
	}

	private lateinit var normalScopeLayout: LinearLayout
	private lateinit var scopePic: ImageView
	private lateinit var scopeCompany: TextView
	private lateinit var scopeType: TextView
	private lateinit var customScopeLayout: LinearLayout
	private lateinit var allowedList: CustomAllowedListView
	private lateinit var scopeChange: TextView

	/**
	 * This is set only when a permission arrives, so onClick checks isInitialized before using it.
	 */
	private lateinit var permissionEntity: AppPermissionEntity

	override fun initViews(view: View) {
		normalScopeLayout = view.findViewById(R.id.view_scope_normal)
		scopePic = view.findViewById(R.id.iv_scope_pic)
		scopeCompany = view.findViewById(R.id.tv_scope_company)
		scopeType = view.findViewById(R.id.tv_scope_type)
		scopeChange = view.findViewById(R.id.tv_scope_change)
		customScopeLayout = view.findViewById(R.id.view_scope_custom)
		allowedList = view.findViewById(R.id.allowed_list)
		// The list is read-only here, and changes go through the change click handled in onClick.
		allowedList.setEditMode(false)
	}

	private fun bindPermission(permission: AppPermissionEntity) {
		// Both layouts are hidden first so that only the chosen branch's layout shows when a new
		// permission replaces an old one.
		normalScopeLayout.visibility = View.GONE
		customScopeLayout.visibility = View.GONE
		permissionEntity = permission
		// For example, openType 1 shows the company-wide row with the current company name. Values
		// 2 to 6 show the custom list, and any other value, such as 0, shows the admin-only row.
		when (permission.openType) {
			//全企业
			1 -> {
				normalScopeLayout.visibility = View.VISIBLE
				scopePic.setImageResource(R.drawable.m_appcenter_scope_all)
				scopeCompany.text = Me.get().getCurrentCompanyName()
				scopeType.setText(R.string.m_appcenter_scope_all)
			}
			//自定义，部分人员
			2, 3, 4, 5, 6 -> {
				customScopeLayout.visibility = View.VISIBLE
				allowedList.setData(permission)
			}
			//其他情况，仅管理员可见
			else -> {
				normalScopeLayout.visibility = View.VISIBLE
				scopePic.setImageResource(R.drawable.m_appcenter_scope_admin)
				scopeCompany.setText(R.string.m_appcenter_scope_private)
				scopeType.setText(R.string.m_appcenter_scope_admin)
			}
		}
	}

	override fun loadData() {
		// The observer is bound to this fragment's lifecycle, and every value it gets redraws the
		// screen, including after the refresh in onActivityResult.
		getDetailViewModel().getPermissionLiveData().observe(this, Observer { bindPermission(it) })
		getDetailViewModel().requestPermission(getAppId())
	}

	override fun bindListeners() {
		scopeChange.setOnClickListener(this)
		// Both controls send clicks to onClick.
		allowedList.setOnChangeClickListener(this)
	}

	override fun getLayoutId(): Int {
		return R.layout.m_appcenter_frg_app_scope
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// A cancelled or other result keeps the current scope on screen.
		if (resultCode == Activity.RESULT_OK) {
			// 2177: request code of the modify-scope page
			if (requestCode == 2177) {
				getDetailViewModel().requestPermission(getAppId())
			}
		}
	}

	override fun onClick(v: View?) {
		when (v?.id) {
			R.id.tv_scope_change, R.id.tv_scope_custom_change -> {
				val intent = Intent(activity, AppModifyScopeActivity::class.java)
				intent.putExtra("extra_appId", getAppId())
				intent.putExtra("extra_appName", getAppName())
				// If no permission has loaded yet, the intent is dropped and no screen opens.
				if (!::permissionEntity.isInitialized) return
				intent.putExtra(
						"extra_app_permission_detail",
						permissionEntity
				)
				startActivityForResult(
						intent,
						2177
				)
			}
		}
	}
}
