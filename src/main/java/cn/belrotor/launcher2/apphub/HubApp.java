/*
 * Holds one hub entry as loaded by AppHubManager.applyData and decides whether it counts as
 * already installed.
 */
package cn.belrotor.launcher2.apphub;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.belrotor.launcher2.util.DebugLog;

public class HubApp {
    public String appId;
    public String type;
    public String packageName;
    public String summary;
    public String version;
    public String iconUrl;
    public String description;
    public String title;
    public String updateTime;
    public String category;
    public String detailUrl;
    public String iconKey;

    /**
     * Upgrade entries always return false. Any other entry returns true exactly when the package
     * manager gives a launch intent for its package, and a lookup that throws counts as not
     * installed.
     */
    public boolean isAvailable(PackageManager pm, Context ctx) {
        if(!"upgrade".equals(type)) {
            Intent intent = null;
            try {
                intent = pm.getLaunchIntentForPackage(packageName);
            } catch(Exception e) {
                e.printStackTrace();
            }
            if(intent == null) {
                DebugLog.d("AppHubInfos", packageName+"====not Installed===");
                return false;
            }
            return true;
        }
        return false;
    }
}
