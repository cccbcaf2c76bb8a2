package mobi.ralvoto.guide.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;

import mobi.ralvoto.guide.common.GuideLoader;
import mobi.ralvoto.guide.data.AppRepository;
import mobi.ralvoto.guide.data.GuideItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the guide server for the newest version of this app (/version) and the recommended apps
 * and games (/apps). It remembers the newest version code and the time of the check in the given
 * preferences, and sends the handler MESSAGE_LOADED with an AppRepository (its version item set
 * only when the server has a newer version than the one installed), or MESSAGE_FAILED.
 */
public class VersionChecker {
	public static final int MESSAGE_LOADED = 1;
	public static final int MESSAGE_FAILED = 2;

	private static VersionChecker instance;
	private final Context context;

	private VersionChecker(Context context) {
		this.context = context;
	}

	public static synchronized VersionChecker getInstance(Context context) {
		if (instance == null) {
			instance = new VersionChecker(context.getApplicationContext());
		}
		return instance;
	}

	public void check(final Handler handler, final SharedPreferences preferences) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AppRepository repository = load(preferences);
					handler.sendMessage(handler.obtainMessage(MESSAGE_LOADED, repository));
				} catch (IOException | JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MESSAGE_FAILED);
				}
			}
		}).start();
	}

	AppRepository load(SharedPreferences preferences) throws IOException, JSONException {
		GuideLoader loader = new GuideLoader(context);
		JSONObject version = new JSONObject(loader.loadText("/version"));
		GuideItem versionItem = toItem(version);
		versionItem.setPackageName(context.getPackageName());
		preferences.edit().putInt("latest_version", versionItem.getVersionCode())
				.putLong("last_check", System.currentTimeMillis()).commit();
		int installed;
		try {
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			installed = 0;
		}
		JSONObject apps = new JSONObject(loader.loadText("/apps"));
		return new AppRepository(versionItem.getVersionCode() > installed ? versionItem : null,
				toItems(apps.optJSONArray("apps")), toItems(apps.optJSONArray("games")));
	}

	private static ArrayList toItems(JSONArray array) throws JSONException {
		ArrayList items = new ArrayList();
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(toItem(array.getJSONObject(i)));
		}
		return items;
	}

	private static GuideItem toItem(JSONObject object) {
		GuideItem item = new GuideItem();
		item.setName(object.optString("name"));
		item.setPackageName(object.optString("package", null));
		item.setVersionCode(object.optInt("versionCode"));
		item.setUrl(object.optString("url", null));
		item.setDetailUrl(object.optString("detail", null));
		item.setProgress(object.optString("progress", "0"));
		return item;
	}
}
