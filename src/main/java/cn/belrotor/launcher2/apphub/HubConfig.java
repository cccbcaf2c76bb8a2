/*
 * Holds static client settings for the app hub server and performs the update-info requests. init
 * must run before buildQuery or syncUpdates, since it sets the locale, client ID and secret key,
 * plus the context that syncUpdates passes to the fetch and to the database. syncUpdates writes
 * fetched records into the local database that AppHubManager.applyData reads.
 */
package cn.belrotor.launcher2.apphub;

import android.content.Context;

import cn.belrotor.base.util.ClientIdUtils;

import java.io.InputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

public class HubConfig {
    static final String TAG = HubConfig.class.getName();
    // 客户端ID
    protected static  String  clientId = "111111";
    // 应用包名
    protected static  String  packName = "mobi.ralvoto.launcher";
    protected static  String  secretKey = "0";

    // 地区名称 zh_CN, en_US
    protected static  String  locale = "en";

    public static  Context appContext;

    // 应用中心服务器地址，系统属性 cn.belrotor.apphub.server 可覆盖
    public static String serverBase = System.getProperty("cn.belrotor.apphub.server", "https://apps.launcher.example");

    /**
     * Joins the four settings without URL encoding, in the form
     * clientID=<id>&packName=<packName>&locale=en_US&secretKey=<key>.
     */
    protected static String buildQuery() {
        StringBuilder sb = new StringBuilder();
        sb.append("clientID").append("=").append(clientId);
        sb.append("&").append("packName").append("=").append(packName);
        sb.append("&").append("locale").append("=").append(locale);
        sb.append("&").append("secretKey").append("=").append(secretKey);
        return sb.toString();
    }

    public static void init(Context ctx) {
        locale = Locale.getDefault().toString();
        appContext = ctx;
        clientId = ClientIdUtils.getClientId(ctx);
        // secretKey is derived from packName through NetworkUtils.hmacMd5Hex on every init.
        secretKey = NetworkUtils.hmacMd5Hex(packName, "YOUR_SIGNING_SALT");
    }

    /**
     * A failed request or read leaves body null, and an UpdateResponse is still built from that
     * null body.
     */
    public static UpdateResponse fetchUpdateInfo() throws JSONException {
        String body = null;
        String query = buildQuery();
        try {
            String url = serverBase + "/index.php/tools/fetch_app_update_info.php";
            InputStream is = NetworkUtils.openUrlWithQuery(url, query);
            body = NetworkUtils.readStream(is);
            is.close();
        }catch(Exception ex) {
        }
        return new UpdateResponse(body);
    }

    public static void syncUpdates() {
        try {
            System.out.println("post");
            List entries = ClientIdUtils.fetchRecords(serverBase + "/index.php/tools/fetch_app_update_info.php"+"?"+buildQuery(), appContext);
            RecommendDbHelper store = RecommendDbHelper.getInstance(appContext);
            // When fetchRecords returns null or throws, the stored rows are kept; otherwise they
            // are fully replaced by the new list.
            if(entries != null) {
                store.clearAll();
                store.saveItems(entries);
            }
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}
