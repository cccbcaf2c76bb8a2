/*
 * Adapter that shows a list of resolved activities as rows, each an app label with its icon to the
 * left. Rows are inflated once and reused through a ViewHolder kept in the row's tag.
 * getListHeight derives the full list height from one measured row.
 */
package cn.belrotor.launcher2;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

class AppListAdapter2 extends BaseAdapter{
	final Launcher launcher;
	/**
	 * Elements are cast to ResolveInfo in getView, so the list must hold only ResolveInfo objects.
	 */
	List items;
	PackageManager packageManager;
	
	public AppListAdapter2(Launcher launcher, List items) {
		this.launcher = launcher;
		packageManager = launcher.getPackageManager();
		this.items = items;
	}

	/**
	 * Measures only row 0 and multiplies by the count, so every row is assumed to be equally tall:
	 * a 48px row and 10 items give 480. It needs at least one item, because getView(0) reads
	 * items.get(0).
	 */
	public int getListHeight(){
		View v = getView(0, null, null);
		v.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return v.getMeasuredHeight() * items.size();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if(convertView == null){
			convertView = launcher.inflater.inflate(R.layout.app_info, null);
			holder = new ViewHolder(this);
			holder.label = (TextView)convertView.findViewById(R.id.app_label);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ResolveInfo item = (ResolveInfo) items.get(position);
		holder.label.setText((CharSequence)item.activityInfo.applicationInfo.loadLabel(packageManager));

		Drawable drawable = item.activityInfo.applicationInfo.loadIcon(packageManager);
		// The icon is sized to twice the label's text size, so 16px text gives a 32x32 icon.
		// setBounds is required because setCompoundDrawables draws with the drawable's existing
		// bounds.
		int realSize = (int)(holder.label.getTextSize()*2);
		drawable.setBounds(0, 0, realSize, realSize);
		holder.label.setCompoundDrawables(drawable, null, null, null);
		
		return convertView;
	}
}
