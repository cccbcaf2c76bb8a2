/*
 * Builds web addresses that carry client, channel and locale parameters, and derives intent action
 * names from the app's package name. The action fields are static but are filled only by the
 * private constructor, so they stay null until getInstance has run once. Later getInstance calls
 * reuse the first instance.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.launcher2.util.IconUtils;

/**
 * 处理网络url及intent action
 *
 */
public class LauncherUrls {
	public static String presenterIntentAction;
	public static String hubIntentAction;
	public static String managerIntentAction;
	public static String intentUri;
	
    private static LauncherUrls instance = null;

    private LauncherUrls(Context context) {
    	initIntents(context);
    }

    public static LauncherUrls getInstance(Context context) {
        if (instance == null) 
            instance = new LauncherUrls(context);
        return instance;
    }

    public static String getNavigationUrl(Context context){
    	String language = Locale.getDefault().toString();		
    	// Locale.toString gives values such as en_US, and the channel comes from a string
    	// resource.
    	return "http://mobile.portal.example/index.php/tools/nav.php?clientID=" + ClientIdUtils.getClientId(context) + "&channelID=" + context.getResources().getString(2131296900) + "&locale=" + language;
    }
    
    public static String getSearchUrl(Context context){
    	String language = Locale.getDefault().toString();
    	return "http://mobile.portal.example/index.php/tools/search.php?clientID=" + ClientIdUtils.getClientId(context) + "&channelID=" + context.getResources().getString(2131296899) + "&locale=" + language + "&q=";
    }
    
    public static String getMarketUrl(Context context){
    	String language = Locale.getDefault().toString();
    	// Unlike the other two builders, the market address takes its clientID from
    	// IconUtils.getDeviceSource and its channel from the manifest metadata.
    	return "http://market.portal.example" + "?clientID=" + IconUtils.getDeviceSource(context) + "&channelID=" + getChannelId(context) + "&locale=" + language;
    }
    
    private void initIntents(Context context){
    	String s = context.getPackageName();
    	hubIntentAction = s + ".hub.HubActivity.START";
    	presenterIntentAction = s + ".AppPresenter.START";
    	managerIntentAction = s + ".MANAGER";
    	// With package p, this gives the action p.AppPresenter.START wrapped in the Intent URI
    	// form #Intent;action=...;category=...;end.
    	intentUri = "#Intent;action=" + presenterIntentAction + ";category=android.intent.category.DEFAULT;end";
    }
    
    /**
     * context may be any Context; its package manager supplies the metadata.
     */
    private static String getChannelId(Context context){
    	android.content.pm.ApplicationInfo app = null;
    	try {
			app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	String channelId = null;
    	
    	if(app!=null && app.metaData!=null){
    		channelId = app.metaData.getString("UMENG_CHANNEL");
    	}
    	// A missing package, missing metadata or missing key all fall back to the fixed default
    	// name. The result always has the el- prefix, so a metadata value x gives el-x.
    	return "el-" + (channelId==null? "google" : channelId);
    }
}
