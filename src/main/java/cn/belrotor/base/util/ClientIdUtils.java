package cn.belrotor.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The client id that the portal addresses know this install by, and the small network and package
 * helpers that go with it.
 */
public class ClientIdUtils {
    private static final String PREFS = "client_info";
    private static final String KEY_CLIENT_ID = "client_id";

    /** Base address of the update check; the system property cn.belrotor.update.server overrides it. */
    public static String updateServer = System.getProperty("cn.belrotor.update.server",
            "https://apps.launcher.example/index.php/tools");

    public static String getClientId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CLIENT_ID, "");
    }

    public static boolean hasClientId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).contains(KEY_CLIENT_ID);
    }

    public static void setClientId(Context context, String clientId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_CLIENT_ID, clientId);
        editor.commit();
    }

    /**
     * The installed versionName of the package, null when it is not installed.
     */
    public static String getAppVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The application icon of the package as a shortcut icon resource; null when it has none.
     */
    public static Intent.ShortcutIconResource getIconResource(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (info.icon == 0) {
                return null;
            }
            Context other = context.createPackageContext(packageName, 0);
            return Intent.ShortcutIconResource.fromContext(other, info.icon);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Tells a plugin that it was enabled (1) or disabled (2).
     */
    public static void sendPluginBroadcast(Context context, int state, Bundle extras, String action,
            String pluginPackage) {
        Intent intent = new Intent(action);
        intent.putExtra("state", state);
        intent.putExtra("package", pluginPackage);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        InputStream is = conn.getInputStream();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            is.close();
        }
    }

    /**
     * Asks the update server whether a newer version exists for the channel. The answer holds
     * isUpdateFlag ("1" or "0"), apk_url and ver_change; it is empty when the server cannot be
     * reached.
     */
    public static Map checkUpdate(Context context, String channel) {
        Map result = new HashMap();
        try {
            String version = getAppVersion(context, context.getPackageName());
            String url = updateServer + "/check_update.php?clientID="
                    + URLEncoder.encode(getClientId(context), "UTF-8")
                    + "&packName=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                    + "&channelID=" + URLEncoder.encode(channel, "UTF-8")
                    + "&version=" + URLEncoder.encode(version == null ? "" : version, "UTF-8");
            JSONObject json = new JSONObject(get(url));
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                result.put(key, json.getString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the app_update_infos of the feed at url into maps of column name to text; null when
     * the feed cannot be read.
     */
    public static List<Map<String, Object>> fetchRecords(String url, Context context) {
        try {
            JSONObject json = new JSONObject(get(url));
            JSONArray infos = json.getJSONArray("app_update_infos");
            List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < infos.length(); i++) {
                JSONObject info = infos.getJSONObject(i);
                Map<String, Object> record = new HashMap<String, Object>();
                Iterator keys = info.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    record.put(key, info.getString(key));
                }
                records.add(record);
            }
            return records;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
