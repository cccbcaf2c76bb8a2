/*
 * Runs one license check per delivered intent on the IntentService worker thread. readIntentExtras
 * sets the manual flag and the cancel id. processResponse fetches a LicenseStatus when a check is
 * due and shows dialogs for the outcome. finishCheck warns about expiry and reinstalls the daily
 * alarm. These steps share startedManually, licenseNotified and cancelMessageId with the listeners
 * they create, and licenseNotified is never reset, so the expiry dialog appears at most once per
 * service instance.
 */
package mobi.ralvoto.utils;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import mobi.ralvoto.lifecycle.AlarmFactory;
import mobi.ralvoto.lifecycle.DialogHelper;
import mobi.ralvoto.license.LicenseClient;
import mobi.ralvoto.license.LicenseManager;
import mobi.ralvoto.license.LicenseStatus;

public class TaskService extends IntentService {
    
	private boolean startedManually = false;
    private boolean licenseNotified = false;

    /**
     * Package-private because ErrorCodeClickListener reads it when clicked. It falls back to 10004
     * when the intent has no cancel_message_id extra.
     */
    int cancelMessageId = 0;
    
    public TaskService() {
        super("TaskService");
    }

    private Intent buildViewIntent(String url) {
        // Build intent
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * Without a start_by_manual extra, or with no intent at all, a run counts as manual exactly
     * when the license is not currently valid. For example, a valid license and no extra give
     * startedManually false, so needsCheckToday may skip the network call.
     */
    private void readIntentExtras(Intent intent) {
        boolean status = LicenseManager.isValid(this); // Check if the license is in valid
        if (intent != null) {
            startedManually = intent.getBooleanExtra("start_by_manual", !status);
            cancelMessageId = intent.getIntExtra("cancel_message_id", 10004);
        }
        else {
            startedManually = !status;
            cancelMessageId = 10004;
        }
    }

    /**
     * Dispatches on the server's status string. Error-prefixed, broken and invalid each show a
     * dialog and reset the stored state. Valid saves the status and, on manual runs only, shows a
     * dialog chosen by type. Unknown shows the update dialog, whose second button sends 10002. Any
     * other string does nothing.
     */
    private void handleResult(LicenseStatus status) {
        if (status.status.startsWith("error") || status.status.equals("broken")) {
            // Overrides any cancel id taken from the intent; the listener created just below reads
            // this field when clicked.
            cancelMessageId = 10004;
            DialogHelper.showRateDialog(this,
                    new ErrorCodeClickListener(this, this, cancelMessageId),
                    new IntentClickListener(this, this, buildViewIntent(status.appInfoUrl)));
            LicenseManager.resetState(this);
        } else if ( status.status.equals("invalid") ) {
            // Type 1 gets the custom dialog, and every other type gets the help dialog.
            switch (status.licenseType) {
                case 1: {
                    DialogHelper.showCustomDialog(this,
                            new ErrorCodeClickListener(this, this, cancelMessageId),
                            new IntentClickListener(this, this, buildViewIntent(status.purchaseUrl)));
                    break;
                }
                default: {
                    DialogHelper.showHelpDialog(this,
                            new ErrorCodeClickListener(this, this, cancelMessageId),
                            new IntentClickListener(this, this, buildViewIntent(status.purchaseUrl)));
                    break;
                }
            }
            LicenseManager.resetState(this);
        } else if (status.status.equals("valid")) {
            // Save the status
            LicenseManager.saveLicenseStatus(this, status);
            // Process the status
            switch (status.licenseType) {
                case 0:
                    if (startedManually) DialogHelper.showDateTip(this);
                    break;
                case 1:
                    // The expiry prompt takes priority: the status or date dialog appears only
                    // when promptIfExpired has shown nothing.
                    if (startedManually)
                        if (!promptIfExpired()) DialogHelper.showStatusDialog(this);
                    break;
                case 2:
                    if (startedManually)
                        if (!promptIfExpired()) DialogHelper.showDateDialog(this, new IntentClickListener(this, this, buildViewIntent(status.purchaseUrl), false));
                    break;
                default:
                    break;
            }
        } else if (status.status.equals("unknown")) {
            DialogHelper.showUpdateDialog(this,
                    new ErrorCodeClickListener(this, this, cancelMessageId),
                    new ErrorCodeClickListener(this, this, 10002));
        }
    }

    /**
     * Manual runs always check. Automatic runs check when now is after the lifecycle date, and
     * otherwise only on a new calendar day. Both times are truncated to midnight, so a last verify
     * at 08:00 and now at 22:00 on the same day skip the check, while 00:05 on the next day
     * checks.
     */
    private boolean needsCheckToday() {
        boolean result = true;

        if (!startedManually) {
            Date now = LicenseManager.getNow(this);
            if (now.after(LicenseManager.getLifecycleDate(this)))
                return true;
            Date lastDate = LicenseManager.getLastVerifyDate(this);
            lastDate = new Date(lastDate.getYear(), lastDate.getMonth(), lastDate.getDate());
            now = new Date(now.getYear(), now.getMonth(), now.getDate());
            if (now.equals(lastDate))
                return false;
        }
        return result;
    }

    /**
     * Returns true once an expiry dialog has been shown in this instance, even if a later call
     * finds the license unexpired. Manual runs get the prompt dialog. Automatic runs first send
     * command 10001 with the current cancel id, then show the notice dialog.
     */
    private boolean promptIfExpired() {
        if (!licenseNotified) {
            if (LicenseManager.isExpired(this)) {
                if (startedManually) {
                    DialogHelper.showPromptDialog(this,
                            new ErrorCodeClickListener(this, this, cancelMessageId),
                            new IntentClickListener(this, this, buildViewIntent(LicenseManager.getPurchaseUrl(this))));
                } else {
                    new ErrorCodeClickListener(this, this, 10001).onClick(null);
                    DialogHelper.showNoticeDialog(this,
                            new ErrorCodeClickListener(this, this, cancelMessageId),
                            new IntentClickListener(this, this, buildViewIntent(LicenseManager.getPurchaseUrl(this))));
                }
                licenseNotified = true;
            }
        }
        return licenseNotified;
    }

    /**
     * Runs after every intent, even when processResponse returned early, so the expiry warning
     * still fires. The alarm is reinstalled only while the license has not expired.
     */
    private void finishCheck() {
        LicenseManager.notifyExpiringSoon(this);
        promptIfExpired();

        if (!LicenseManager.isExpired(this)) {
            AlarmFactory.installDailyAlarm(this);
        }
    }

    /**
     * httpCode 1 to 3 shows the exit dialog on manual runs only, and its second button sends
     * 10002. Code 200 hands the status to handleResult. Any other code is ignored.
     */
    private void processResponse() {
        if (!needsCheckToday())
            return;

        LicenseStatus status = LicenseClient.fetchLicense(this);
        switch (status.httpCode) {
            case 1:
            case 2:
            case 3:
                if (startedManually)
                    DialogHelper.showExitDialog(this,
                            new ErrorCodeClickListener(this, this, cancelMessageId),
                            new ErrorCodeClickListener(this, this, 10002));
                break;
            case 200:
                handleResult(status);
                break;
            default:
                return;
        }
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * readIntentExtras must run first because needsCheckToday and every dialog choice read
     * startedManually.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        readIntentExtras(intent);
        processResponse();
        finishCheck();
    }
}
