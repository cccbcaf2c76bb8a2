/*
 * Lifecycle callback whose start and stop hooks only write an info log under the license tag; they
 * read and change no state.
 */
package cn.belrotor.launcher2;

import android.util.Log;

import mobi.ralvoto.lifecycle.LifecycleCallback;

class LicenseListener implements LifecycleCallback {
	final LauncherApplication application;
	
	LicenseListener(LauncherApplication application){
		this.application = application;
	}
	
	@Override
	public void onStart() {
		Log.i("license", "注册成功后被调用");
	}

	@Override
	public void onStop() {
		Log.i("license", "时间到期后，被调用，写一些安全退出的代码");
	}
}
