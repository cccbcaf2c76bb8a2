package cn.belrotor.launcher2.service;

import cn.belrotor.launcher2.util.StoragePaths;

/**
 * Where the image loaded for an app installer item is kept: "<key>.png" in the download folder
 * of the StoragePaths that the application set up.
 */
public class ImagePathResolver {

	public static String getImagePath(String key) {
		return StoragePaths.getInstance(null).getStoragePath(2) + "/" + key + ".png";
	}
}
