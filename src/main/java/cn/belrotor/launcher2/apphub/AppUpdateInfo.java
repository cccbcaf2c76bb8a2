/*
 * Turns one JSON object describing an app update into twelve string fields, and can write them
 * back out as "key=value" lines. The constructor reads every field with getString, which throws
 * JSONException when a key is absent, so all twelve keys must be present for an entry to load.
 */
package cn.belrotor.launcher2.apphub;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateInfo {

	public final String validPeriod;
    public final String appUpdateType;
    public final String packageName;
    public final String versionName;
    public final String title;
    public final String author;
    /**
     * Not final, because the constructor may replace the text "null" with an empty string after
     * reading it.
     */
    public String shortDesc;
    public String versionChange;
    public final String iconUrl;
    public final String apkUrl;
    public final String eaiInfo;
    public final String updatedRate;

    AppUpdateInfo(JSONObject appInfo) throws JSONException{
    	appUpdateType = appInfo.getString("app_update_type");
    	packageName = appInfo.getString("pack_name");
    	versionName = appInfo.getString("ver_name");
    	title = appInfo.getString("name");
    	author = appInfo.getString("author");
    	shortDesc = appInfo.getString("short_desc");
    	versionChange = appInfo.getString("ver_change");
    	iconUrl = appInfo.getString("icon_url");
    	apkUrl = appInfo.getString("apk_url");
    	eaiInfo = appInfo.getString("eai_info");
    	validPeriod = appInfo.getString("valid_period");
    	updatedRate = appInfo.getString("updated_rate");

    	// Treat the literal text "null" as empty.
        if ("null".equals(shortDesc)) {
            shortDesc = "";
        }
        if ("null".equals(versionChange)) {
            versionChange = "";
        }
    }

    /**
     * Appends twelve lines and then one blank line as a separator. Three keys differ from the JSON
     * names: it writes app_type, title_name and eai where the JSON has app_update_type, name and
     * eai_info.
     */
    final void appendTo(StringBuilder sb) {
    	sb.append("app_type=").append(appUpdateType).append("\n");
        sb.append("pack_name=").append(packageName).append("\n");
        sb.append("ver_name=").append(versionName).append("\n");
        sb.append("title_name=").append(title).append("\n");
        sb.append("author=").append(author).append("\n");
        sb.append("short_desc=").append(shortDesc).append("\n");
        sb.append("ver_change=").append(versionChange).append("\n");
        sb.append("icon_url=").append(iconUrl).append("\n");
        sb.append("apk_url=").append(apkUrl).append("\n");
        sb.append("eai=").append(eaiInfo).append("\n");
        sb.append("valid_period=").append(validPeriod).append("\n");
        sb.append("updated_rate=").append(updatedRate).append("\n");
        sb.append("\n");
    }
}
