/*
 * Builds and caches install-shortcut intents. Each wraps a VIEW intent under
 * EXTRA_SHORTCUT_INTENT, with a label from R.string.presenion_shortcut_label. One targets a fixed
 * browser activity and carries an icon; the other opens the vendor website without an icon. Each
 * cached intent is built on the first call and returned on every later one, with only the name
 * extra rewritten from resources. All callers therefore share, and can alter, the same Intent
 * object.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;

public class ShortcutIntentFactory {
    private static final String WEBSITE_URL = "http://www.vendor.example";
    
    private static Intent browserShortcut = null;
    private static Intent cachedViewIntent = null;
    private static Intent cachedHomeIntent = null;
    private static Intent cachedSearchIntent = null;
    private static Bitmap browserIconLarge = null;
    private static Bitmap browserIconSmall = null;
    private static Bitmap websiteIconLarge = null;
    private static Bitmap browserIcon = null;
    private static Intent websiteShortcut = null;
    
    public static Intent getBrowserShortcut(Context context) {
        // Read on every call so the name extra follows the current resources even when the intent
        // is cached.
        String label = context.getResources().getString(R.string.presenion_shortcut_label);
        
        if (browserShortcut == null) {
            Intent dataIntent = new Intent("android.intent.action.VIEW");
            dataIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Explicit component, so the shortcut only resolves where that browser activity
            // exists.
            dataIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            
            browserShortcut = new Intent();
            browserShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, dataIntent);
            browserShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
            if (browserIcon == null) {
                LauncherApplication app = (LauncherApplication) context.getApplicationContext();
                // Loaded once from the application and kept in the static field for later calls.
                browserIcon = app.loadIconById(0);
            }
            browserShortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, browserIcon);
        }else {
            browserShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        }
        
        return browserShortcut;
    }
    
    public static Intent getWebsiteShortcut(Context context) {
        String label = context.getResources().getString(R.string.presenion_shortcut_label);
        
        if (websiteShortcut == null) {
            Intent dataIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL));
            
            websiteShortcut = new Intent();
            websiteShortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, dataIntent);
            websiteShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        }else {
            websiteShortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
        }
        
        return websiteShortcut;
    }

}
