/*
 * Backs a list of launchable apps, one row per map in appInfos, each row showing the app's label,
 * package name and icon beside a check box. The checked list runs parallel to appInfos and holds a
 * Boolean per index. getView tags each check box with its row position. By default the adapter's
 * own onClick reads the box and writes its state into checked at that position, so rows that
 * scroll away and back redraw with the right mark. setCheckListener swaps in another listener,
 * which then owns updating checked.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class AppListAdapter3 extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List appInfos;
	private IconCache iconCache;
	private View.OnClickListener checkListener;
	
	/**
	 * Must hold a Boolean at every index of appInfos; getView unboxes it, so a missing or null
	 * entry fails that row.
	 */
	private List checked;

	public AppListAdapter3(Activity context, List appInfos,List checked) {
		this.context = context;
		this.appInfos = appInfos;
		this.checked = checked;		

		iconCache = ((LauncherApplication) context.getApplicationContext())
				.getWorkspaceCallbacks();
		
		checkListener = this;
	}
	
	/**
	 * 
	 * 允许用户设置CheckBox的监听器
	 * 
	 * */
	public void setCheckListener(View.OnClickListener listener){
		this.checkListener = listener;
		// Redraws the visible rows so each check box picks up the new listener at once.
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppViewHolder viewHolder = null;
		// Only a fresh row is inflated and has its child views looked up; a recycled row brings
		// its holder in its tag.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.app_selector_row, null);
			viewHolder = new AppViewHolder();
			viewHolder.checkBox = (CheckBox) convertView
					.findViewById(R.id.check);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.shortcut_app_name);
			viewHolder.packageName = (TextView) convertView
					.findViewById(R.id.shortcut_creator);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.shortcut_app_icon);
			
			// Keeping the children unfocusable leaves the row itself able to receive list item
			// clicks.
			viewHolder.title.setFocusable(false);
			viewHolder.packageName.setFocusable(false);
			viewHolder.icon.setFocusable(false);
			viewHolder.checkBox.setFocusable(false);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (AppViewHolder) convertView.getTag();
		}

		if (parent.isEnabled()) {
			viewHolder.checkBox.setEnabled(true);
		} else {
			viewHolder.checkBox.setEnabled(false);
		}
		
		viewHolder.checkBox.setTag(position);
		viewHolder.checkBox.setOnClickListener(checkListener);
		ResolveInfo rinfo = (ResolveInfo) ((Map) appInfos.get(position)).get("ResolveInfo");
		
		final ApplicationInfo info = new ApplicationInfo(rinfo, iconCache);
		iconCache.fillAppInfo(info);
		
		viewHolder.title.setText(info.getTitle());
		viewHolder.packageName.setText(rinfo.activityInfo.packageName);
		viewHolder.icon.setImageBitmap(info.getIconBitmap());
		
		viewHolder.title.setSelected(true);
		
		viewHolder.checkBox.setChecked((Boolean) checked.get(position));
		
		return convertView;
	}

	@Override
	public void onClick(View v) {		
		boolean isCheck = ((CheckBox)v).isChecked();
		
		checked.set((Integer)v.getTag(), isCheck);
	}
}
