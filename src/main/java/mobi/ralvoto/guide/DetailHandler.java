package mobi.ralvoto.guide;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import mobi.ralvoto.launcher.R;

/**
 * Takes the detail once loaded (MESSAGE_LOADED, obj = title) or its failure: the loading
 * animation stops and the title and picture show.
 */
class DetailHandler extends Handler {
	static final int MESSAGE_LOADED = 1;
	static final int MESSAGE_FAILED = 2;
	final Detail_Activity activity;

	DetailHandler(Detail_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		((AnimationDrawable) activity.loadingImage.getBackground()).stop();
		activity.loadingImage.setVisibility(View.GONE);
		if (msg.what == MESSAGE_LOADED) {
			activity.titleView.setText((String) msg.obj);
			if (activity.bitmap != null) {
				activity.layout.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), activity.bitmap));
			}
		} else {
			activity.titleView.setText(R.string.guide_load_failed);
		}
	}
}
