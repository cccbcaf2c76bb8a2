/*
 * Caches a row's label view so that recycled rows skip findViewById.
 */
package cn.belrotor.launcher2;

import android.widget.TextView;

class ViewHolder {
	final AppListAdapter2 adapter;
	TextView label;
	
	ViewHolder(AppListAdapter2 adapter) {
		this.adapter = adapter;
	}
}
