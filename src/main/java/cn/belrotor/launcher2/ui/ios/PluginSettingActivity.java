/*
 * Lists the installed plugins, which are services answering the plugin action and category, with
 * an on/off toggle for each. From here the user can also open a plugin's own setting screen or the
 * online plugin catalog. onCreate loads the toggle preferences, registers handlers with
 * PluginManager and Launcher, and calls queryPlugins. queryPlugins turns each service's metadata
 * into a PluginInfo and then starts DelayedMessageTask. buildPluginViews inflates one row per
 * PluginInfo and keeps a PluginItemHolder for each row in pluginItems, at the same index as in
 * pluginInfos. onActivityResult, onPluginEnabled and onPluginDisabled all depend on that shared
 * index. Toggle states are stored under "plugin_page_enable_" plus the plugin's package name.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belrotor.base.util.ClientIdUtils;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.UDCollector;
import cn.belrotor.launcher2.util.PluginPrefs;
import cn.belrotor.theme.manager.online.OnlineApi;
import cn.belrotor.theme.manager.prefs.ThemeUtils;
import mobi.ralvoto.launchercommon.plugin.PluginManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class PluginSettingActivity extends MultiLanguageBaseActivity {
	
	/**
	 * Plugin key that onActivityResult compares against each plugin to decide which row a returned
	 * setting belongs to.
	 */
	static String pendingPluginKey=null;
    private LinearLayout listLayout;
    List pluginItems;
    /**
     * currentHolder, container, detailView and the views below are scratch fields. They are
     * overwritten for each row while buildPluginViews runs and point at the last row built.
     */
    PluginItemHolder currentHolder;
    LayoutInflater inflater;
    IosLikeToggleButton toggle;
    RelativeLayout container;
    View detailView;
    private ImageView iconView;
    private TextView titleView;
    private TextView summaryView;
    private List<PluginInfo> pluginInfos;
    PluginInfo pluginInfo;
    PluginPrefs settings;
    /**
     * Form pairs for the installed-plugins report. fetchInstalledPlugins creates the list afresh
     * and fillParams appends to it.
     */
    List params;
    PluginManager pluginManager;
    private UDCollector udCollector;	
    String packageName;
    private Button refreshButton;
    String versionName;
    
	Handler handler = new PluginHandler(this);
	
	
	final void buildPluginViews() {
		
		// A new list on each build keeps holder indices aligned with pluginInfos.
		pluginItems = new ArrayList();
		pluginItems.clear();
		// openOnlinePlugins reads this collector, so buildPluginViews must have run first.
		udCollector = new UDCollector();

		final Button backButton = (Button) findViewById(R.id.headerBackButton);
		final TextView mTitleView =(TextView)findViewById(R.id.headerTitle);
		mTitleView.setText(getResources().getString(R.string.plugin_title));
		backButton.setOnClickListener(new CloseClickListener(this));
		refreshButton=(Button)findViewById(R.id.refresh_plugin_btn);
		refreshButton.setOnClickListener(new RefreshClickListener(this));

		TextView tv = (TextView) findViewById(R.id.no_plugin_text_view);
		listLayout = (LinearLayout) findViewById(R.id.plugins_list_layout);
		// A refresh builds the rows again.
		listLayout.removeAllViews();
		
		// With no plugins found, the list is hidden and the "no plugin" text is shown instead.
		if (pluginInfos.size()==0) {
			listLayout.setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
		}else{
			listLayout.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			inflater = LayoutInflater.from(this);
			for (int i=0;i<pluginInfos.size();i++) {
				View view = inflater.inflate(R.layout.list_item_template, null);
				// Must run before the scratch fields are used below, because it points them at
				// this row's views.
				bindHolderViews(view);
				Boolean paramBoolean ;
				// Plugins whose setting_isRequest is "yes" start switched off until a value is
				// stored. All others start switched on.
				if("yes".equals(pluginInfos.get(i).getState())){
					paramBoolean = settings.getBoolean("plugin_page_enable_" + pluginInfos.get(i).getKey(),false);
				}else{
					paramBoolean = settings.getBoolean("plugin_page_enable_" + pluginInfos.get(i).getKey(),true);
				}
				
				Boolean mEnable0=pluginInfos.get(i).getEnabled();
				currentHolder = new PluginItemHolder(this);
				currentHolder.setInfo(pluginInfos.get(i));
				
				// Only plugins with setting_enable get a container, clickable when they name a setting
				// activity. Its tags carry the setting activity name (stored as the package name) and
				// the plugin key for the click listener.
				if(mEnable0){
					container = (RelativeLayout) view.findViewById(R.id.plugin_layout);
					detailView.setTag(pluginInfos.get(i).getLabel());
					container.setTag(R.id.plugin_layout, pluginInfos.get(i).getPackageName());
					container.setTag(R.id.plugin_detail, pluginInfos.get(i).getKey().toString());
					currentHolder.setView(detailView);
					currentHolder.setContainer(container);
					summaryView.setText(pluginInfos.get(i).getLabel());
					if (pluginInfos.get(i).getPackageName() != null)
						container.setOnClickListener(new PluginItemClickListener(this));
					if (paramBoolean) {
						container.setVisibility(View.VISIBLE);
						detailView.setVisibility(View.VISIBLE);
					}else {
						container.setVisibility(View.GONE);
						detailView.setVisibility(View.GONE);
					}
				}
				titleView.setText(pluginInfos.get(i).getLabel());
				iconView.setBackgroundDrawable(pluginInfos.get(i).getIcon());
				toggle.setChecked(paramBoolean);
				toggle.setOnCheckedChangeListener(new PluginToggleListener(this));
				// The toggle's tag is the plugin's package name, which identifies the plugin to
				// PluginToggleListener.
				toggle.setTag(pluginInfos.get(i).getKey());
				currentHolder.setToggle(toggle);
				pluginItems.add(currentHolder);
				listLayout.addView(view);

				// Each row gets a 12 dp margin above and below, converted to pixels for this
				// display.
				int margin = IconUtils.dpToPx(this,12.0F);
				LinearLayout.LayoutParams layOutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layOutParams.setMargins(0, margin, 0, margin);
				view.setLayoutParams(layOutParams);
			}
		}
	}
	
	private void bindHolderViews(View paramView) {
		detailView=paramView.findViewById(R.id.plugin_detail);
		iconView = (ImageView) paramView.findViewById(R.id.detailIconView);
		titleView = (TextView) paramView.findViewById(R.id.detailTitleView);
		summaryView = (TextView) paramView.findViewById(R.id.detailSummaryView);
		toggle=(IosLikeToggleButton)paramView.findViewById(R.id.detailTextView);
	}
	final void queryPlugins() {
		pluginInfos = new ArrayList<PluginInfo>();
		pluginInfos.clear();
		
		Boolean mEnable = false;
		String state = "no";

		String detail=null;
		PackageManager packageManager=getPackageManager();
		Intent intent=new Intent("mobi.ralvoto.launchercommon.intent.action.plugin.PLUGIN");
		intent.addCategory("mobi.ralvoto.launchercommon.intent.category.PLUGIN");
		// GET_META_DATA is required, otherwise serviceInfo.metaData would be null and every plugin
		// would fall back to the defaults.
		List<ResolveInfo> rInfos = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
		
		for(ResolveInfo rInfo:rInfos){
			pluginInfo = new PluginInfo();
			Bundle metaData=rInfo.serviceInfo.metaData;
			// mEnable, detail and state are reset after each service, so a service without
			// metadata does not inherit the previous service's values.
			if(metaData != null){
				mEnable=metaData.getBoolean("setting_enable");
				detail=metaData.getString("setting_service_action");
				if(mEnable){
					String mActivity=metaData.getString("setting_activity");
					pluginInfo.setPackageName(mActivity);
				}
				state=metaData.getString("setting_isRequest");

			}
			String label=rInfo.serviceInfo.loadLabel(packageManager).toString();
			Drawable icon=rInfo.loadIcon(packageManager);
			// The service's package name becomes the plugin's key and the suffix of its preference
			// name.
			packageName = rInfo.serviceInfo.packageName;
			pluginInfo.setState(state);
			state="no";
			
			try {
				versionName = packageManager.getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			pluginInfo.setDetail(detail);
			detail=null;
			// The version name is stored as the summary, which fillParams reports as
			// pluginVersion.
			pluginInfo.setSummary(versionName);
			pluginInfo.setIcon(icon);
			pluginInfo.setKey(packageName);
			if( label != null && !"".equals(label)){
			}
			pluginInfo.setLabel(label);
			pluginInfo.setEnabled(mEnable);
			mEnable=false;
			pluginInfos.add(pluginInfo);
		}
		
		// Runs only after pluginInfos holds every resolved service.
		new Thread(new DelayedMessageTask(this)).start();
	}

	/**
	 * Rows of plugins without setting_enable have no container and are left unchanged.
	 */
	final void onPluginDisabled(int position) {
		if (((PluginItemHolder)pluginItems.get(position)).getContainer() == null) return;
		((PluginItemHolder)pluginItems.get(position)).getContainer().setVisibility(View.GONE);
		((PluginItemHolder)pluginItems.get(position)).getView().setVisibility(View.GONE);
	}

     final void onPluginEnabled(int position) {
		if (((PluginItemHolder)pluginItems.get(position)).getContainer() == null) return;
    	 ((PluginItemHolder)pluginItems.get(position)).getContainer().setVisibility(View.VISIBLE);
		((PluginItemHolder)pluginItems.get(position)).getView().setVisibility(View.VISIBLE);
	}

     /**
      * Reports the installed plugins first, then opens the catalog page in a browser. The client
      * ID, the channel prefixed with "el-" and the locale are passed as query parameters.
      */
     final void openOnlinePlugins() {
		fetchInstalledPlugins(getApplicationContext());		
		String clientID = ThemeUtils.getClientId(this);
		UDCollector ud=udCollector;
		String channelID = UDCollector.getChannel(this);
		 String locale = udCollector.getLocale();
		String temp = "el-" + channelID;
		String deeplinkUri = "http://portal.example/index.php/tools/el_plugins.php?clientID=" + clientID + "&channelID=" + temp + "&locale=" + locale;
		Uri uri = Uri.parse(deeplinkUri);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);			
	}

    
	/**
	 * For each plugin this appends pluginPackName<i> and pluginVersion<i>, then a final
	 * nrInstalledPlugins. Two plugins, for example, give five pairs. Nothing is added when the
	 * context is null or the list is empty. params must already exist.
	 */
	public void fillParams(Context context) {
		
		if (context == null || pluginInfos.isEmpty()) {
			return;
		}
		for (int i = 0; i < pluginInfos.size(); i++) {
			params.add(new BasicNameValuePair("pluginPackName" + i, pluginInfos.get(i).getKey()));
			params.add(new BasicNameValuePair("pluginVersion" + i, pluginInfos.get(i).getSummary()));			
		}
		params.add(new BasicNameValuePair("nrInstalledPlugins", String.valueOf(pluginInfos.size())));
	}

	
	/**
	 * Plugin pairs go first, followed by clientID, channelID and a signature computed over
	 * clientID plus channelID. A failed post is only printed, so the caller carries on either way.
	 */
	public void fetchInstalledPlugins(Context context) {
		String clientID = ClientIdUtils.getClientId(context);
		String channelID = OnlineApi.getChannelId(context);
		String signKey = "YOUR_SIGN_KEY";
		String secretKey = OnlineApi.signRequest(clientID + channelID, signKey);
		params = new ArrayList();
		fillParams(context);
		params.add(new BasicNameValuePair("clientID", clientID));
		params.add(new BasicNameValuePair("channelID", channelID));
		params.add(new BasicNameValuePair("secretKey", secretKey));
		try {
			OnlineApi.postForm(params,"http://portal.example/index.php/tools/installed_el_plugins.php");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only OK results are applied. For the "yes"-state plugin whose key equals
		// pendingPluginKey, the returned "key" boolean is stored. When it is false, the row is
		// hidden and its toggle is unchecked.
		if(resultCode == RESULT_OK){
			for (int i=0;i<pluginInfos.size();i++) {
				if("yes".equals(((PluginItemHolder)pluginItems.get(i)).getInfo().getState())) {
					if(((PluginItemHolder)pluginItems.get(i)).getInfo().getKey().equals(pendingPluginKey)) {
						Boolean myBoolean= data.getBooleanExtra("key", false);
						((PluginInfo)pluginInfos.get(i)).setUnreadEnabled(myBoolean);
						settings.putBoolean("plugin_page_enable_"+((PluginItemHolder)pluginItems.get(i)).getInfo().getKey(), myBoolean.booleanValue());
						if(myBoolean.equals(false)) {
							onPluginDisabled(i);
							((PluginItemHolder)pluginItems.get(i)).getToggle().setChecked(myBoolean);
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before buildPluginViews, which looks up the header and list views by id in
		// this layout.
		setContentView(R.layout.plugin_setting_preferences);
		PluginManager.release(this);
		// Preferences named "plugin_toggle" hold each plugin's toggle state.
		settings = PluginPrefs.getInstance(this, "plugin_toggle");
		pluginManager = PluginManager.getInstance(this);
		pluginManager.setResponseHandler(new PluginMessageHandler(this));
		queryPlugins();
		Launcher.registerStateUpdater(new PluginStateUpdater(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitleBarColor(getResources().getColor(R.color.action_bar_bg));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
