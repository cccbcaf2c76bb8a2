package cn.belrotor.launcher2.apkinstaller;

import android.graphics.drawable.Drawable;

/**
 * An app offered by the app installer; its icon is filled in once loaded (IconLoadCallback).
 */
public class ApkItem {
	Drawable icon;
}
