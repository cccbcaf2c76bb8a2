package cn.belrotor.launcher2;

import android.content.Intent;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ListView;

/**
 * Asks the system to uninstall every checked app (one ACTION_DELETE each), then lists the
 * deletable apps again with nothing checked.
 */
class DeleteButtonListener implements View.OnClickListener {
	final SettingsDeleteActivity activity;

	DeleteButtonListener(SettingsDeleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ListView list = activity.getListView();
		SparseBooleanArray checked = list.getCheckedItemPositions();
		for (int i = 0; i < list.getCount(); i++) {
			if (checked != null && checked.get(i)) {
				String packageName = (String) list.getItemAtPosition(i);
				activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)));
			}
		}
		activity.refreshList();
	}
}
