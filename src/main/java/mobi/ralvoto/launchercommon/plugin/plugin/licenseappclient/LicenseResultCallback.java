package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import a.a.a.a.a.m;

/**
 * Hands the licence library's answer to LicenseApp, which broadcasts it: licenseStatus
 * LICENSED, NOT_LICENSED or ERROR, with the policy's reason or the error code.
 */
class LicenseResultCallback implements m {
	static final int LICENSED = 0;
	static final int NOT_LICENSED = 1;
	static final int ERROR = 2;

	final LicenseApp app;

	LicenseResultCallback(LicenseApp app) {
		this.app = app;
	}

	@Override
	public void a(int reason) {
		app.broadcastLicenseResult(LICENSED, reason, 0);
	}

	@Override
	public void b(int reason) {
		app.broadcastLicenseResult(NOT_LICENSED, reason, 0);
	}

	@Override
	public void c(int errorCode) {
		app.broadcastLicenseResult(ERROR, 0, errorCode);
	}
}
