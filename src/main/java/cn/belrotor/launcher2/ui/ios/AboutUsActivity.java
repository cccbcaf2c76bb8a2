/*
 * Shows the about-us settings page and holds the actions it can run: sharing the app, opening web
 * pages, starting update checks and showing an info dialog. initViews builds the list from
 * ItemFactory resources, sends item taps to AboutItemClickListener and then creates the handler
 * that sendHandlerMessage posts to. The launcher stored by setLauncher supplies the homepage URL.
 * The url and message fields must be set before openLink and showInfoDialog read them.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.UDCollector;

import java.util.Locale;

import mobi.ralvoto.lifecycle.AppLifeCycleManager;

public class AboutUsActivity extends AbsSettingsActivity {
	
	private static Launcher launcher;
	private long lastTapTime;
    private int tapCount;
    private Handler handler;
    private Toast toast = null;
    String url;
    String message;
    
    Handler threadHandler = null;
    
    
    public static final void setLauncher(Launcher launcher) {
    	AboutUsActivity.launcher = launcher;
    }
	
    final void showToast(int resId) {
        if (toast != null) {
            toast.cancel();
        }
        try {
            toast = Toast.makeText(this, resId, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }        
    }
    
    /**
     * Posts what=1 with the string resource id in arg1; calls made before initViews find a null
     * handler and are dropped.
     */
    final void sendHandlerMessage(int resId) {
    	if (handler != null) {
    		Message msg = handler.obtainMessage();
    		msg.what = 1;
    		msg.arg1 = resId;
    		handler.sendMessage(msg);
    	}
    }
    
    // Shows the build info after a series of rapid taps.
    final void countRapidTaps() {
        long now = SystemClock.uptimeMillis();
        // A gap over 800 ms, or a stored time later than now, starts a new series at 5. Example:
        // the first tap sets 5, and five more taps each within 800 ms bring the count to 0 and
        // show the toast, so six taps in all.
        if (lastTapTime > now || now > lastTapTime + 800) {
        	tapCount = 5;
        } else {
            tapCount--;
            if (tapCount == 0) {
                String details = String.format("Builder: %s\nTime:%s",
                		LauncherApplication.primaryText, LauncherApplication.secondaryText);
                
                Toast.makeText(getBaseContext(), details, Toast.LENGTH_LONG).show();
                // The assignment below overwrites this with now, so more quick taps push the count
                // below zero. The toast returns only after a pause resets the count.
                lastTapTime = 0;
            }
        }
        lastTapTime = now;
    }
    
    // Builds the query string with client id, channel and locale.
    final String buildRequestParams() {
    	StringBuilder sb = new StringBuilder();
    	// Produces, for example, clientID=abc&channelID=el-xyz&locale=en_US, with the channel
    	// prefixed by el- and the locale in Locale.toString form.
    	sb.append("clientID").append("=").append(ClientIdUtils.getClientId(this));
    	sb.append("&");
    	sb.append("channelID").append("=").append("el" + "-" + UDCollector.getChannel(this));
    	sb.append("&");
    	sb.append("locale").append("=").append(Locale.getDefault().toString());
    
    	return sb.toString();
    }
    
    private void initHandler() {
    	handler = new Handler(new AboutUsHandlerCallback(this));
    }
    
    //Start app share.
    final void shareApp() {
    	try {
    		Intent intent = new Intent(Intent.ACTION_SEND);
    		intent.setType("text/plain");
    		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_using_subject));
    		intent.putExtra(Intent.EXTRA_TEXT, getShareText());
    		startActivity(Intent.createChooser(intent, getString(R.string.share_by_you)));
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    final void openHomepage() {
    	if (launcher != null)
    		openUrl();
    }
    
    final void checkForUpdates() {
    	LauncherApplication application = (LauncherApplication)getApplication();
    	AppLifeCycleManager adsManager = application.getAdsManager();
    	if (adsManager != null) {
    		adsManager.startManually();
    	} 
    }
    
    private void openUrl() {    	
    	Intent it = new Intent();
    	it.setAction(Intent.ACTION_VIEW);
    	// The URL is read from the static launcher's resources, so this relies on the null check
    	// in openHomepage.
    	it.setData(Uri.parse(launcher.getResources().getString(R.string.settings_path_about_lite)));
    	try {
    		startActivity(it);
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
	
	
    // Runs the background task on a new thread.
    final void startBackgroundTask() {
    	if(threadHandler==null) {
        	// Created once and reused. Handler(Callback) binds to the calling thread's Looper, so
        	// the first call must come from a thread that has one, such as the main thread.
        	threadHandler = new Handler(new AboutUsMessageHandler(this));
    	}
    	new Thread(new UpdateCheckTask(this)).start();
    }
    
    
    final void showInfoDialog() {
    	// message must be set beforehand or this throws NullPointerException. The escaped
    	// break-tag text is removed, not turned into a line break.
    	String msg = message.replaceAll("&lt;br/&gt;", "");
    	new AlertDialogBuilder(this)
         .setTitle(R.string.info_title)
         .setMessage(msg)
         .setCancelable(false)
         .setPositiveButton(R.string.info_confirm, new CheckUpdateClickListener(this))
         .setNegativeButton(R.string.info_cancel, new InfoDialogCancelListener(this))
         .show();
    }
    
    final void openLink() {    	
    	// Unlike openUrl, nothing is caught here, so a null url or an ActivityNotFoundException
    	// reaches the caller.
    	Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));
    	startActivity(intent);
    }
	
	private String getShareText() {
		String shareText = null;
		String[] array = getResources().getStringArray(R.array.wsp_app_hub_share_text_format);
		if (array.length > 0) {
			// Math.random() is below 1, so the index runs from 0 to length - 1; with three
			// entries, 0.7 gives index 2.
			int index = (int) (Math.random() * array.length);
			String name = getResources().getString(R.string.app_name);
			shareText = String.format(array[index], name, name);
		} else {
			shareText = this.getString(R.string.share_text_using);
		}
		return shareText;
	}

	@Override
	protected void initViews() {
		setTitle(getString(R.string.page_title_about_us));
		ItemFactory factory = ItemFactory.create(this, 
				R.array.settings_factory, R.array.settings_categories);
		IosLikeListContainer container = new IosLikeListContainer(this);
		container.setItems(factory.getItems(R.array.settings_category_aboutus));
		container.getListView().setOnItemClickListener(new AboutItemClickListener(this));
		addView(container);
		initHandler();
	}

}
