/*
 * Builds the advanced settings page as a stack of toggle sections, each an IosLikeListContainer of
 * RadioSettingsItem entries with their own callback objects. initViews adds the pad, notification,
 * app hub, vibration and effects sections in that order. Each addView appends, so that order is
 * also the on-screen order. The pad, notification and vibration sections add nothing when their
 * checks fail. The app hub and effects sections always appear.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.AppHubNetworkSwitchCb;
import cn.belrotor.launcher2.ui.ios.cb.EffectsAnimationSwitchCb;
import cn.belrotor.launcher2.ui.ios.cb.EffectsTransShadowSwitchCb;
import cn.belrotor.launcher2.ui.ios.cb.IsPadSettingsCd;
import cn.belrotor.launcher2.ui.ios.cb.NewStatusBarSwitchCb;
import cn.belrotor.launcher2.ui.ios.cb.ToolBarShadowSwitchCb;
import cn.belrotor.launcher2.ui.ios.cb.TouchVibrationSwitchCb;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.util.PluginPrefs;

import java.util.ArrayList;

public class AdvanceSettingsActivity extends AbsSettingsActivity {
	
	Context context;
	
	private void addEffectsSection() {
    	IosLikeListContainer container = new IosLikeListContainer(this);
    	ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        // Three toggles, each with its own key string and callback object; the list is built fresh
        // on every call.
        items.add(new RadioSettingsItem("settings_toolbar_animation_name", 0, null, 
        			getString(R.string.animation_switch_title), 
        			new EffectsAnimationSwitchCb()
        		));
        items.add(new RadioSettingsItem("settings_toolbar_trans_shadow_name", 0, null,
        			getString(R.string.trans_shadow_switch_title), 
        			new EffectsTransShadowSwitchCb()
        		));
        items.add(new RadioSettingsItem("settings_toolbar_shadow_name", 0, null, 
        			getString(R.string.shadow_switch_title),
        			new ToolBarShadowSwitchCb()
        		));
        container.setItems(items);
        container.setTitle(getString(R.string.effects_name));
        addView(container);
	}
	
	private void addAppHubSection() {
		IosLikeListContainer container = new IosLikeListContainer(this);
		ArrayList<SettingItem> items = new ArrayList<SettingItem>();
		items.add(new RadioSettingsItem("app_hub_switch_name", 0, null,
				getString(R.string.app_hub_network_switch_name), new AppHubNetworkSwitchCb()));
		container.setItems(items);
		container.setDescription(getString(R.string.app_hub_connect_network));
		container.setTitle(getString(R.string.app_hub));
		addView(container);
	}
	
	private void addNotificationSection() {
		ArrayList<SettingItem> items = new ArrayList<SettingItem>();
		// The section is possible if either the free or the paid notifications plugin is
		// launchable; with neither, the method returns before creating any view.
		boolean lite = IconUtils.isLaunchable(this, "mobi.ralvoto.launcher.plugin.notificationsfree");
		boolean pro = IconUtils.isLaunchable(this, "mobi.ralvoto.launcher.plugin.notifications");
		if(lite||pro) {
			PluginPrefs pref = PluginPrefs.getInstance(this, 
					"plugin_toggle");
			// Stays false when PluginPrefs returns null, which also hides the section.
			boolean enabled = false;
			if(pref!=null) {
				if(pro) {	// 优先使用 Pro 版的设置
					enabled = pref.getBoolean("plugin_page_enable_mobi.ralvoto.launcher.plugin.notifications", false);
				} else {
					enabled = pref.getBoolean("plugin_page_enable_mobi.ralvoto.launcher.plugin.notificationsfree", false);
				}
			}
			if(!enabled) {
				return;
			}
		} else {
			return;
		}
		IosLikeListContainer container = new IosLikeListContainer(this);
		items.add(new RadioSettingsItem("fullscreen_switch_name", 0, null, 
    			getString(R.string.newstatusbar_switch_title),
    			new NewStatusBarSwitchCb()));
		container.setItems(items);
		// This section has no title, only the fullscreen summary as its description.
		container.setDescription(getString(R.string.fullscreen_switch_summary));
		addView(container);
	}
	
	private void addVibrationSection() {
		IosLikeListContainer container = new IosLikeListContainer(this);
		ArrayList<SettingItem> items = new ArrayList<SettingItem>();
		int val = Settings.System.getInt(getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
		// HAPTIC_FEEDBACK_ENABLED defaults to 1 when unset, so the toggle shows unless the system
		// value is not 1 or the launcher config disables vibration.
		boolean enabled = (val == 1 && !LauncherConfig.getInstance(this).vibrationDisabled);
		if (enabled) {
			items.add(new RadioSettingsItem("vib_switch_name", 0, null, 
					getString(R.string.vibration_switch_title), 
					new TouchVibrationSwitchCb()));
			container.setItems(items);
			addView(container);
		}
	}
	
	private void addPadSection() {
		IosLikeListContainer container = new IosLikeListContainer(this);
		ArrayList<SettingItem> items = new ArrayList<SettingItem>();
		int orientation = getResources().getConfiguration().orientation;
		boolean shouldDisplay = false;
        // Reads a stored flag from the isPhone preferences file; when it is absent or false, the
        // pad toggle never appears.
        boolean avaliable =  getSharedPreferences("isPhone",MODE_PRIVATE).getBoolean("phonevaleus", false);
        if(avaliable) {
			// && binds tighter than ||, so any one of three tests is enough: width over 480 with
			// height over 640, landscape, or width over 640 with height over 480. Example:
			// 720x1280 portrait passes the first test, while 480x800 portrait fails all three.
			if(LayoutConfig.screenWidth > 480 && LayoutConfig.screenHeight > 640 
					|| orientation == Configuration.ORIENTATION_LANDSCAPE
					|| LayoutConfig.screenWidth > 640 && LayoutConfig.screenHeight > 480) {
				shouldDisplay = true;
			}
        }
        if(shouldDisplay) {
			items.add(new RadioSettingsItem("padswitch_name", 0, null, 
        			getString(R.string.pad_switch_title), 
        			new IsPadSettingsCd()));
			container.setItems(items);
			// Only the pad section registers AdvanceToggleListener for checked changes.
			container.setOnCheckedChangeListener(new AdvanceToggleListener(this));
			addView(container);
        }
	}

	@Override
	protected void initViews() {
		// Stores the activity itself in context before any section builder runs.
		context = this;
		addPadSection();
		addNotificationSection();
		addAppHubSection();
		addVibrationSection();
		addEffectsSection();
		setTitle(R.string.page_title_advance);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
