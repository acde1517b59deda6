/*
 * Template base for app detail fragments. onCreateView inflates the subclass layout, then calls
 * initViews, bindListeners and loadData in that order. The helpers read the app id and name from
 * the fragment arguments.
 */
package com.galvonex.newappcenter.ui.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

abstract class BaseAppDetailFragment : Fragment() {

	abstract fun getLayoutId(): Int

	abstract fun initViews(view: View)

	abstract fun bindListeners()

	abstract fun loadData()

	/**
	 * initViews runs first so that bindListeners and loadData can rely on the views it sets up.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
			inflater.inflate(getLayoutId(), container, false).also {
				initViews(it)
				bindListeners()
				loadData()
			}

	/**
	 * Both argument keys are required, and a missing one throws at the !!.
	 */
	fun getAppId() = requireArguments().getString("extra_appId")!!

	fun getAppName() = requireArguments().getString("extra_appName")!!

	/**
	 * Scoped to the host activity, so every fragment in the same activity gets the same
	 * AppDetailViewModel.
	 */
	fun getDetailViewModel() =
			ViewModelProvider(requireActivity()).get(AppDetailViewModel::class.java)
}
