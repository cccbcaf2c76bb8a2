/*
 * Collects every checked item whose status is new, taking the version item first and then the apps
 * and games, and hands them to the wait dialog to download one after another. With nothing to
 * fetch, the guide is done and closes.
 */
package mobi.ralvoto.guide;

import android.view.View;

import java.util.ArrayList;

import mobi.ralvoto.guide.common.GuideKeys;
import mobi.ralvoto.guide.data.GuideItem;

/**
 * Next: downloads the picked items not yet here (the update first); with none left, the guide is
 * done and closes.
 */
class GuideFirstClickListener implements View.OnClickListener {
	final Guide_Activity activity;

	GuideFirstClickListener(Guide_Activity activity) {
		this.activity = activity;
	}

	private void collect(ArrayList<GuideItem> picked, GuideItem item) {
		// Null is allowed because the repository has no version item when no update is offered;
		// installed and downloaded items are left out.
		if (item != null && item.isChecked()
				&& GuideKeys.STATUS_NEW.equals(item.getStatus(activity.getPackageManager(), activity))) {
			picked.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		ArrayList<GuideItem> picked = new ArrayList<GuideItem>();
		collect(picked, activity.dataManager.getVersionItem());
		for (Object item : activity.dataManager.getAppItems()) {
			collect(picked, (GuideItem) item);
		}
		for (Object item : activity.dataManager.getGameItems()) {
			collect(picked, (GuideItem) item);
		}
		// Otherwise the download listener reports on each item and refreshes the list when all are
		// done.
		if (picked.isEmpty()) {
			activity.finish();
		} else {
			activity.loadingDialog.download(picked);
		}
	}
}
