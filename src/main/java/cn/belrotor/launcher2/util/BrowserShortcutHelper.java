/*
 * Adjusts the data URL of browser-type shortcut intents before launch, keyed on the "type" string
 * extra. For other intents it reports whether the action is the presenter action.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.belrotor.launcher2.LauncherUrls;

/**
 * 
 * Helper class for manipulating the browser shortcut.
 */
public class BrowserShortcutHelper {
    
    /**
     * Rewrites the data url of browser shortcuts by their type and returns
     * whether the intent carries the presenter action.
     */
    public static boolean handleBrowserShortcut(Context context, Intent intent) {
        String uri = intent.getDataString();
        String action = intent.getAction();
        
        Bundle extras = intent.getExtras();
        if (extras != null) {
            String shortcutType = extras.getString("type");
            
            // Both recognized types modify the intent in place and return false, even if the
            // action would match the presenter action.
            if ("shortcut.browser.ralvoto".equals(shortcutType)) {
                if (!"http://m.portal.example".equals(uri)) {
                    intent.setData(Uri.parse("http://m.portal.example"));
                }
                return false;
            }else if ("shortcut.browser.espierhome".equals(shortcutType)) {
                // The portal URL gets a source query parameter taken from
                // IconUtils.getDeviceSource, rebuilt on every call.
                String url = "http://m.portal.example?source=" + IconUtils.getDeviceSource(context);
                intent.setData(Uri.parse(url));
                return false;
            }
        }
        // Reached only without extras or with an unrecognized type; a null action gives false.
        if (LauncherUrls.presenterIntentAction.equals(action)) {
            return true;
        }
        
        return false;
    }
}
