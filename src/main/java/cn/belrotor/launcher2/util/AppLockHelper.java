/*
 * Launches lock-setup and lock-verification screens for a result on behalf of an Activity, reading
 * lock state from an AccessResult built from the activity, name and id. verifyLock picks the
 * pattern or password screen from the stored lock type. Each launch returns false without starting
 * anything when that credential is not set, which isLockVerifyReady reports ahead of time.
 * startSetLock and verifyLock replace the stored activity with the caller, so results reach the
 * most recent caller's onActivityResult. setLockClasses swaps the password-setting and
 * password-verify screens, while the pattern screens stay fixed.
 */
package cn.belrotor.launcher2.util;

import android.app.Activity;
import android.content.Intent;

import cn.belrotor.launcher2.ApplockVerifyBox;
import cn.belrotor.launcher2.SetLockPasswordActivity;
import cn.belrotor.launcher2.SetLockPatternActivity;
import cn.belrotor.launcher2.VerifyLockPatternActivity;

public class AppLockHelper {
    
    /**
     * Serves both as the Context for building intents and as the activity whose
     * startActivityForResult is called.
     */
    private Activity activity;
    private AccessResult lockSettings;
    
    /**
     * Defaults are set in the constructor, and setLockClasses may replace either one. The pattern
     * screens do not use these.
     */
    private Class setPasswordClass;
    private Class verifyBoxClass;
    
    public AppLockHelper(Activity activity, String name, String id) {
        this.activity = activity;
        lockSettings = new AccessResult(activity, name, id);

        setPasswordClass = SetLockPasswordActivity.class;
        verifyBoxClass = ApplockVerifyBox.class;
    }
    
    /**
     * A non-null intent must be an Intent or the cast throws ClassCastException. It travels under
     * "appIntent" so the verify screen can receive it.
     */
    private boolean startAppLockVerify(int requestCode, Object intent) {
        if (!lockSettings.isPasswordSet())
            return false;

        Intent newIntent = new Intent();
        if (intent != null)
            newIntent.putExtra("appIntent", (Intent) intent);
        newIntent.putExtra("lock_type", lockSettings.getLockTypeExtra());
        newIntent.setClass(activity, verifyBoxClass);
        activity.startActivityForResult(newIntent, requestCode);
        return true;
    }

    private boolean startPatternVerify(int requestCode, Object intent, CharSequence header, CharSequence footer) {
        if (!lockSettings.isPatternSet())
            return false;
        
        Intent newIntent = new Intent();
        if (intent != null)
            newIntent.putExtra("appIntent", (Intent) intent);
        // Header and footer texts go under the ConfirmLockPattern extra keys and are passed
        // through as given.
        newIntent.putExtra("com.android.settings.ConfirmLockPattern.header", header);
        newIntent.putExtra("com.android.settings.ConfirmLockPattern.footer", footer);
        newIntent.putExtra("lock_type", lockSettings.getLockTypeExtra());
        newIntent.setClass(activity, VerifyLockPatternActivity.class);
        activity.startActivityForResult(newIntent, requestCode);
        return true;
    }

    public static boolean isLockAvailable() {
        return AccessResult.isAvailable();
    }
    
    public AccessResult getLockSettings() {
        return lockSettings;
    }
    
    public void startSetLock(Activity sourceActivity, int requestCode, int lockType) {
        Intent intent = new Intent();
        this.activity = sourceActivity;
        // Only the pattern and password constants launch a screen; any other lockType returns
        // without starting anything.
        switch (lockType) {
        case AccessResult.LOCK_TYPE_PATTERN:
            intent.setClass(activity, SetLockPatternActivity.class);
            intent.putExtra("key_lock_method", "pattern");
            intent.putExtra("confirm_credentials", false);
            intent.putExtra("lock_type", lockSettings.getLockTypeExtra());
            activity.startActivityForResult(intent, requestCode);
            break;
        case AccessResult.LOCK_TYPE_PASSWORD:
            intent.setClass(activity, setPasswordClass);
            intent.putExtra("lock_type", lockSettings.getLockTypeExtra());
            activity.startActivityForResult(intent, requestCode);
        default:
            break;
        }
    }

    /**
     * A null argument keeps the class currently in use, so either screen can be replaced on its
     * own.
     */
    public void setLockClasses(Class setPassword, Class verifyBox) {
        if (setPassword != null) {
            setPasswordClass = setPassword;
        }
        if (verifyBox != null) {
            verifyBoxClass = verifyBox;
        }
    }
    
    /**
     * Removes the credential of the given type (0 pattern, 1 password).
     */
    public void clearLock(int type) {
        lockSettings.clearLock(type);
    }

    public boolean isLockTypeSet(int type) {
        return lockSettings.isLockTypeSet(type);
    }
    
    public boolean verifyLock(Activity sourceActivity, int requestCode, Object intent, CharSequence header, CharSequence footer) {
        boolean result = false;
        this.activity = sourceActivity;
        // The result stays false for a lock type other than pattern or password, and when the
        // start method finds no credential of that type.
        switch (lockSettings.getLockType()) {
        case AccessResult.LOCK_TYPE_PATTERN:
            result = startPatternVerify(requestCode, intent, header, footer);
            break;
        case AccessResult.LOCK_TYPE_PASSWORD:
            result = startAppLockVerify(requestCode, intent);
        default:
            break;
        }
        return result;
    }
    
    /**
     * Runs the same type switch and credential checks as verifyLock, so it is true exactly when
     * verifyLock would launch a screen.
     */
    public boolean isLockVerifyReady() {
        boolean result = false;
        switch (lockSettings.getLockType()) {
        case AccessResult.LOCK_TYPE_PATTERN:
            result = lockSettings.isPatternSet();
            break;
        case AccessResult.LOCK_TYPE_PASSWORD:
            result = lockSettings.isPasswordSet();
        default:
            break;
        }
        return result;
    }
    
    public int getLockType() {
        return lockSettings.getLockType();
    }
}
