/*
 * Routes taps on the about screen's setting rows to activity methods, choosing by each row's key
 * compared without regard to case; a key matching none of the branches does nothing.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.ioslikeui.SettingItem;

class AboutItemClickListener implements AdapterView.OnItemClickListener {

	final AboutUsActivity activity;

	AboutItemClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long arg3) {
		// The adapter's rows are SettingItem objects, and the row's key decides the action, so
		// reordering the rows doesn't change what each one does.
		SettingItem sitem = (SettingItem) parent.getItemAtPosition(pos);
		String action = sitem.getKey();
		
		if("version".equalsIgnoreCase(action)){
			activity.countRapidTaps();
		}else if("update".equalsIgnoreCase(action)){
			activity.startBackgroundTask();
		}else if("share".equalsIgnoreCase(action)){
			activity.shareApp();
		}else if("feedback".equalsIgnoreCase(action)){
			activity.openHomepage();
		}else if("license".equalsIgnoreCase(action)){
			activity.checkForUpdates();
		}else if("moreApps".equalsIgnoreCase(action)){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			intent.setData(Uri.parse("http://apps.example/index.php/tools/more_apps.php?"+activity.buildRequestParams()));
			// If no app can handle the VIEW intent, the exception is caught and printed here
			// instead of crashing the screen.
			try {
				activity.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

}
