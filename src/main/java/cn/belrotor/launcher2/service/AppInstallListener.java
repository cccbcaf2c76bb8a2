package cn.belrotor.launcher2.service;

/**
 * Told about the steps of loading an item of the app installer, by its key.
 */
public interface AppInstallListener {
	void onStart();

	void onStart(String key);

	void onProgress(String key, int progress);

	/** result 0 means done. */
	void onFinish(String key, int result);
}
