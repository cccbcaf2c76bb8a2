/*
 * Runs a license check when started and reports the outcome as a broadcast. onStart reads the pkg
 * extra and the device ANDROID_ID, passes them with the key array and a public key string into the
 * checker objects, and starts the check with a LicenseResultCallback. broadcastLicenseResult puts
 * the status, reason and error code into a LICENSE_RESP intent. onDestroy calls the checker's a()
 * if a checker was created.
 */
package mobi.ralvoto.launchercommon.plugin.plugin.licenseappclient;

import a.a.a.a.a.a_2;
import a.a.a.a.a.i;
import a.a.a.a.a.m;
import a.a.a.a.a.t;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

public class LicenseApp extends Service {
    private i licenseChecker;
    private m licenseCallback;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null so the service can only be started, never bound.
        return null;
    }

    // Salt for the obfuscator
    private static final byte[] key = {
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0
    };

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        String ln_pkg = intent.getStringExtra("pkg");

        String androidId = Settings.Secure.getString(this.getContentResolver(),
                                                     Settings.Secure.ANDROID_ID);
        licenseCallback = new LicenseResultCallback(this);
        licenseChecker = new i(
                this,
                new t(this, new a_2(key, ln_pkg, androidId)),
                "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjU0L+7WyxKfdzqX1BqLAbb3UcYrUrEWislqUnTCuZglscyPegrxHCUJJSbVK6WsvUSYE6z+uTuVSlmSB3gz1Pd1PCfjHKVn1Wal9OzIGugR8RmUDGUZEkihF9+du9JfpsGAnK2inkJRVlT8+m5qUh5DerxGZeSalPlY8YMY8M0mUk5RkPq8EG4sqsHjv4hClB3ZisDXHBhl9znVYZWoy2wi+4GVQddQnZeaxNcpTyOHnjMk2WmLiUlUHwhlbOq4LC/H3e11LnupihEd1lFqtkYEe6ayHbeVPAUEFQSGUbASPIZ3ZrDri214NTupFWcUzJJZE5YHoxjSd85Q4s423awIDAQAB"
        );

        verifyLicense();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running before onStart has created the checker.
        if ( licenseChecker != null ) licenseChecker.a();
    }

    private void verifyLicense()
    {
        licenseChecker.a( licenseCallback );
    }

    /**
     * Sends an implicit broadcast, so any receiver registered for the LICENSE_RESP action gets the
     * three integer extras.
     */
    final void broadcastLicenseResult( final int licenseStatus, int policyReason, int errorCode ) 
    {
        Log.i("LicenseApp", "Broadcasting license result: " + licenseStatus );
        Intent i = new Intent();
        i.setAction("mobi.ralvoto.launchercommon.intent.action.launcher2.LICENSE_RESP");
        i.putExtra( "licenseStatus", licenseStatus );
        i.putExtra( "policyReason", policyReason );
        i.putExtra( "errorCode", errorCode );
        sendBroadcast( i );
    }
}
