/*
 * Parses the JSON reply of an update query. The four header values are always read, and the array
 * of app entries is read only when status is "ok". Each array entry becomes an AppUpdateInfo, and
 * toString dumps the header and every parsed entry.
 */
package cn.belrotor.launcher2.apphub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateResponse {
	static final String className = UpdateResponse.class.getName();

	public String locale;
    /**
     * Operation status. The app update infos are only read when it is &quot;ok&quot;.
     */
    public String status;
    public int appCount;
    public String resetType;
    public AppUpdateInfo updates[];

    public UpdateResponse(String jsonText) throws JSONException {
        this(new JSONObject(jsonText));
    }

    public UpdateResponse(JSONObject res) throws JSONException {
    	locale = res.getString("locale");
        status = res.getString("status");
        appCount = res.getInt("nr_apps");
        resetType = res.getString("reset_type");

        if (status.equals("ok")) {
            JSONArray updateInfos = res.getJSONArray("app_update_infos");
            int jsonAppCount = updateInfos.length();
            if (jsonAppCount != appCount) {
            }
            // Make sure array do not violate boundary
            if (jsonAppCount < appCount) {
                appCount = jsonAppCount;
            }

            // appCount becomes the smaller of nr_apps and the array length. For example, nr_apps 5
            // with 3 entries gives 3, while nr_apps 2 with 4 entries parses only the first two.
            // When status is not "ok", updates stays null and appCount keeps the nr_apps value.
            updates = new AppUpdateInfo[appCount];
            for (int i = 0; i < appCount; i++) {
                updates[i] = new AppUpdateInfo(updateInfos.getJSONObject(i));
            }
        }
    }

    @Override
	public String toString() {
    	StringBuilder sb = new StringBuilder();

    	sb.append("status=").append(status).append("\n");
        sb.append("locale=").append(locale).append("\n");
        sb.append("nr_apps=").append(appCount).append("\n");
        sb.append("reset_type=").append(resetType).append("\n");
        sb.append("--------------").append("\n");

        // The null check keeps this from failing on responses whose status was not "ok".
        for (int i = 0; updates != null && i < appCount; ++i) {
        	updates[i].appendTo(sb);
        	sb.append("--------------").append("\n");
        }

        return sb.toString();
    }

}
