/*
 * Vertical list of allowed names followed by a fixed change link. setData rebuilds the name rows,
 * and in edit mode tapping a name removes it from the entity and rebuilds the list.
 */
package com.galvonex.newappcenter.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import com.galvonex.appcenter.R
import com.galvonex.newappcenter.data.AppPermissionEntity

class CustomAllowedListView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

	private val changeView = TextView(context).also {
		it.id = R.id.tv_scope_custom_change
		it.setText(R.string.m_appcenter_scope_change)
	}
	private var editMode = false

	init {
		orientation = VERTICAL
		addView(changeView)
	}

	fun setData(entity: AppPermissionEntity) {
		// Removes every child except the last, which is always changeView, so the link stays at
		// the bottom. With one child, childCount - 1 is 0 and nothing is removed.
		removeViews(0, childCount - 1)
		entity.names.forEachIndexed { index, name ->
			addView(TextView(context).also {
				it.text = name
				it.setOnClickListener {
					// Mutates the entity's own names list, so the caller sees removals. For
					// example, [Ann, Bob] with Ann tapped leaves [Bob] and rebuilds to one row.
					if (editMode && entity.names.remove(name)) setData(entity)
				}
			}, index)
		}
	}

	fun setEditMode(editMode: Boolean) {
		this.editMode = editMode
		changeView.visibility = if (editMode) GONE else VISIBLE
	}

	fun setOnChangeClickListener(listener: OnClickListener) = changeView.setOnClickListener(listener)
}
