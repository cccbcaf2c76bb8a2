/*
 * Receives install callbacks for an ApkItem; when onFinish reports result 0 it decodes the image
 * file at the path resolved for the key and stores it as that item's icon, and the other callbacks
 * do nothing.
 */
package cn.belrotor.launcher2.apkinstaller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import cn.belrotor.launcher2.service.AppInstallListener;
import cn.belrotor.launcher2.service.ImagePathResolver;

class IconLoadCallback implements AppInstallListener {
	final ApkItem owner;

	IconLoadCallback(ApkItem owner) {
		this.owner = owner;
	}

	@Override
	public void onFinish(String key, int result) {
		// Only result 0 loads an image; any other result leaves the owner's current icon as it
		// was.
		if (result == 0) {
			Bitmap bitmap = BitmapFactory.decodeFile(ImagePathResolver.getImagePath(key));
			owner.icon = new BitmapDrawable(bitmap);
		}
	}

	@Override
	public void onProgress(String key, int progress) {

	}

	@Override
	public void onStart(String key) {

	}

	@Override
	public void onStart() {

	}
}
