package mobi.ralvoto.guide.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import mobi.ralvoto.guide.common.GuideKeys;
import mobi.ralvoto.guide.common.GuideLoader;

/**
 * A row of the guide: a group header, or an app (the launcher's own update, a recommended app or
 * game) with its weight in the guide's progress, its file and detail addresses, and whether it is
 * picked for download.
 */
public class GuideItem {
	private String name;
	private int type = GuideKeys.TYPE_ITEM;
	private String progress;
	private String packageName;
	private int versionCode;
	private String url;
	private String detailUrl;
	private boolean checked = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * STATUS_INSTALLED when the package is installed at this version or later, STATUS_DOWNLOADED
	 * when its file is already here, else STATUS_NEW.
	 */
	public String getStatus(PackageManager pm, Context context) {
		try {
			PackageInfo info = pm.getPackageInfo(packageName, 0);
			if (info.versionCode >= versionCode) {
				return GuideKeys.STATUS_INSTALLED;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		return new GuideLoader(context).getFile(packageName).exists() ? GuideKeys.STATUS_DOWNLOADED : GuideKeys.STATUS_NEW;
	}
}
