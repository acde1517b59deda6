/*
 * Hosts the app scope screen: it shows the app name from the intent as the title and, on first
 * creation, adds an AppScopeFragment for the app id.
 */
package com.galvonex.newappcenter.ui.detail

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.galvonex.newappcenter.ui.detail.scope.AppScopeFragment

class AppDetailActivity : FragmentActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		title = intent.getStringExtra("extra_appName")
		// Skipped on recreation because the fragment manager restores the existing fragment, and
		// adding another would stack a second copy.
		if (savedInstanceState == null) {
			val fragment = AppScopeFragment.newInstance(null, intent.getStringExtra("extra_appId")!!, title.toString())
			supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
		}
	}
}
