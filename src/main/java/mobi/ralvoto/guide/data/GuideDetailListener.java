/*
 * Opens Detail_Activity for an item's detail address and passes the adapter's launch source along;
 * a tap on an item without a detail address does nothing.
 */
package mobi.ralvoto.guide.data;

import android.content.Intent;
import android.view.View;

import mobi.ralvoto.guide.Detail_Activity;
import mobi.ralvoto.guide.common.GuideKeys;

/**
 * Opens an item's detail.
 */
class GuideDetailListener implements View.OnClickListener {
	final GuideAdapter adapter;
	final GuideItem item;

	GuideDetailListener(GuideAdapter adapter, GuideItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// A null detail address means no screen is opened at all.
		if (item.getDetailUrl() != null) {
			Intent intent = new Intent(adapter.context, Detail_Activity.class);
			intent.putExtra(GuideKeys.EXTRA_DETAIL, item.getDetailUrl());
			intent.putExtra(GuideKeys.EXTRA_LAUNCH_SOURCE, adapter.launchSource);
			adapter.context.startActivity(intent);
		}
	}
}
