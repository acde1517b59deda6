/*
 * Edits an app's permission scope. It reads the record from the intent and lets the user pick the
 * all, custom or admin scope and remove allowed names. It then saves through AppCenterServer and
 * finishes with RESULT_OK.
 */
package com.galvonex.newappcenter.ui.detail

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import com.galvonex.appcenter.R
import com.galvonex.newappcenter.data.AppPermissionEntity
import com.galvonex.newappcenter.view.CustomAllowedListView
import com.galvonex.stub.AppCenterServer

class AppModifyScopeActivity : Activity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.m_appcenter_act_modify_scope)
		title = intent.getStringExtra("extra_appName")
		// The names list is copied, so removals made in CustomAllowedListView change only this
		// copy.
		val entity = (intent.getSerializableExtra("extra_app_permission_detail") as AppPermissionEntity)
				.let { it.copy(names = ArrayList(it.names)) }
		findViewById<CustomAllowedListView>(R.id.allowed_list).also {
			it.setEditMode(true)
			it.setData(entity)
		}
		val scopeGroup = findViewById<RadioGroup>(R.id.rg_scope)
		// Maps the stored code to a button: 1 selects all, 2 through 6 select custom, and anything
		// else (0, 7, negatives) selects admin.
		scopeGroup.check(when (entity.openType) {
			1 -> R.id.rb_scope_all
			in 2..6 -> R.id.rb_scope_custom
			else -> R.id.rb_scope_admin
		})
		findViewById<View>(R.id.btn_save).setOnClickListener {
			// Reverse mapping on save. A custom code already in 2..6 is kept, and otherwise custom
			// becomes 2. For example, a stored 1 switched to custom saves 2, while a stored 4 left
			// on custom saves 4.
			entity.openType = when (scopeGroup.checkedRadioButtonId) {
				R.id.rb_scope_all -> 1
				R.id.rb_scope_custom -> if (entity.openType in 2..6) entity.openType else 2
				else -> 0
			}
			AppCenterServer.savePermission(intent.getStringExtra("extra_appId")!!, entity)
			setResult(RESULT_OK)
			finish()
		}
	}
}
