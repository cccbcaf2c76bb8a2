package mobi.ralvoto.guide;

import org.json.JSONObject;

import mobi.ralvoto.guide.common.GuideLoader;

/**
 * Loads an item's detail ({"title":..., "image": address of its picture}) off the main thread and
 * hands it to the activity's handler.
 */
class DetailLoadTask implements Runnable {
	final Detail_Activity activity;
	final GuideLoader loader;
	final String url;

	DetailLoadTask(Detail_Activity activity, GuideLoader loader, String url) {
		this.activity = activity;
		this.loader = loader;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			JSONObject detail = new JSONObject(loader.loadText(url));
			String image = detail.optString("image", null);
			if (image != null) {
				activity.bitmap = loader.loadBitmap(image);
			}
			activity.handler.sendMessage(activity.handler.obtainMessage(DetailHandler.MESSAGE_LOADED, detail.optString("title")));
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(DetailHandler.MESSAGE_FAILED);
		}
	}
}
