/*
 * Lets the user restyle one launcher shortcut's icon and choose which icons the style applies to.
 * resultIntent is the shared state. initContent seeds it from the shortcut's IconSettings and the
 * saved apply rule, and onItemClick hands it to the child pickers. onActivityResult and
 * onCheckedChanged write the answers back, and refreshPreview re-renders the preview from it.
 * saveAndFinish turns these extras into IconSettings, stores them, posts the rendered icon and
 * returns RESULT_OK with a TraversalMode for the caller.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.IosLikeToggleButton;
import cn.belrotor.ioslikeui.IosToggleListener;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.util.IconUtils;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LauncherModel;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.IconCache;
import cn.belrotor.launcher2.IconSettings;
import cn.belrotor.launcher2.IconConfigManager;
import cn.belrotor.launcher2.ToolbarInfoManager;
import cn.belrotor.launcher2.ToolbarItem;
import cn.belrotor.launcher2.TraversalMode;
import cn.belrotor.lib.DrawableUtils;
import cn.belrotor.lib.IconBuilder;
import cn.belrotor.lib.IconRule;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IosLikeIconDesignerActivity extends AbsSettingsActivity
		implements AdapterView.OnItemClickListener, IosToggleListener {

	// about data
	Intent intent;
	/**
	 * Holds every current choice as extras: background index, scaling rule, the three toggles,
	 * apply rule and icon source. It is both the intent passed to the pickers and the source that
	 * refreshPreview and saveAndFinish read.
	 */
	Intent resultIntent = new Intent();
	private LauncherApplication application;
	private IconCache iconManager;
	private AppDataManager iconCache;
	ArrayList backgroundIcons = new ArrayList();
	ArrayList themeIcons = new ArrayList();
	private IconConfigManager dataStore;

	// about control
	private Bundle extras;
	private ShortcutInfo shortcutInfo;
	private IconSettings designSettings;
	private LayoutInflater layoutInflater;

	// Resource
	private Resources resources;

	private List settingItems;
	private List applyRuleItems;
	private ListView settingsListView;
	/**
	 * Labels for scaling rule values 0 to 4, indexed directly by the rule value, so a value
	 * outside that range cannot be labelled; the default value 3 selects the classic label.
	 */
	private int[] settingLabelIds = new int[] {
			R.string.ios_like_icon_default, R.string.ios_like_icon_simple,
			R.string.ios_like_icon_modern, R.string.ios_like_icon_classic,
			R.string.ios_like_icon_retro };

	/**
	 * originalBitmap is the shortcut's current icon, shown at setup and used as the fallback.
	 * iconBitmap is the unstyled source icon that refreshPreview renders through IconBuilder into
	 * renderedBitmap.
	 */
	private Bitmap originalBitmap;
	private Bitmap iconBitmap;

	// about preview
	private TextView previewView;
	private int screenWidth;
	private int screenHeight;
	private Rect screenRect;
	/**
	 * Preview drawables are 1.5 times the configured size, using integer division; for example, a
	 * width of 101 gives 303 / 2 = 151.
	 */
	private int previewWidth;
	private int previewHeight;
	
	ApplyRule applyRules = ApplyRule.APPLY_INVALIDATE;
	private TextView titleView;
	Bitmap renderedBitmap;

	@Override
	protected void initContent() {
		// init data
		application = (LauncherApplication) this.getApplication();
		iconManager = application.callbacks;
		dataStore = ((LauncherApplication) this.getApplication())
				.getExtraManager();

		intent = this.getIntent();
		extras = intent.getExtras();
		extras.putBoolean("icon_designer_restore_default_key", false);
		// The launching intent must carry a ShortcutInfo under icon_shortcut_info, because the
		// rest of the activity uses shortcutInfo without a null check.
		shortcutInfo = extras.getParcelable("icon_shortcut_info");
		designSettings = shortcutInfo.getIconSetting();

		LauncherConfig config = LauncherConfig.getInstance(this);
		screenWidth = config.width;
		screenHeight = config.height;
		screenRect = new Rect(0, 0, screenWidth, screenHeight);
		this.previewWidth = this.screenWidth * 3 / 2;
		this.previewHeight = this.screenHeight * 3 / 2;
		
		// The backgrounds must be loaded before applyRulesToItems runs, because it looks up the
		// stored background index in backgroundIcons.
		iconCache = AppDataManager.getInstance(this);
		iconCache.loadBackgrounds(backgroundIcons);
		iconCache.loadThemeIcons(themeIcons);
		
		resources = this.getResources();
		this.setTitle(resources.getString(R.string.icon_designer_title));

		OnClickListener applyClickListener = new DesignerApplyClickListener(
				this);
		this.setActionButton(true,
				resources.getString(R.string.designer_common_settings_apply),
				applyClickListener);

		this.layoutInflater = this.getLayoutInflater();
		ItemFactory itemFactory = ItemFactory.getInstance(this,
				R.xml.ios_like_ui_setting_item_arrow,
				R.xml.ios_like_ui_setting_item_checkbox);
		IosLikeListContainer listContainer = new IosLikeListContainer(this);
		listContainer.setOnCheckedChangeListener(this);

		this.settingItems = itemFactory
				.inflateItems(R.xml.ios_like_ui_setting_list_item_additional);
		// Seeds both the list items and resultIntent from the saved settings, so later reads of
		// resultIntent find these keys.
		this.applyRulesToItems(this.settingItems, designSettings);
		listContainer.setItems(this.settingItems);
		this.addView(listContainer);

		ListView lv = listContainer.getListView();
		lv.setOnItemClickListener(this);
		this.settingsListView = lv;

		IosLikeListContainer listContainer1 = new IosLikeListContainer(this);
		listContainer1
				.setDescription(this
						.getString(R.string.ios_like_icon_designer_apply_rule_description));
		this.applyRuleItems = itemFactory
				.inflateItems(R.xml.icon_designer_apply_rule_setting_list_item_arrow);
		// Only the item keyed apply_rules is changed. Its summary and resultIntent are set from
		// the ordinal that IosLikeIconDesignerApplyRulesActivity stores in home_settings. If
		// nothing is stored, or the ordinal matches no branch, the rule stays APPLY_CURRENT with
		// its label.
		for (int i = 0; i < applyRuleItems.size(); i++) {
			RadioSettingsItem item = (RadioSettingsItem) applyRuleItems.get(i);
			if (item.getKey().equals("apply_rules")) {
				String rulesLabel = this.getString(R.string.apply_rules_current_label);
				ApplyRule rule = ApplyRule.APPLY_CURRENT;
				int applyRuleValue = this.getSharedPreferences("home_settings", Context.MODE_PRIVATE).getInt("icon_design_apply_rules", ApplyRule.APPLY_CURRENT.ordinal());
				if (ApplyRule.APPLY_CURRENT.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_current_label);
					rule = ApplyRule.APPLY_CURRENT;
				} else if (ApplyRule.APPLY_ALL.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_all_label);
					rule = ApplyRule.APPLY_ALL;
				} else if (ApplyRule.APPLY_ALL_APP.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_all_app_label);
					rule = ApplyRule.APPLY_ALL_APP;
				} else if (ApplyRule.APPLY_ALL_SHORTCUT.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_all_shortcut_label);
					rule = ApplyRule.APPLY_ALL_SHORTCUT;
				} else if (ApplyRule.APPLY_CURRENT_PAGE.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_current_page_label);
					rule = ApplyRule.APPLY_CURRENT_PAGE;
				} else if (ApplyRule.APPLY_ALL_SYSTEM_APP.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_all_system_app_label);
					rule = ApplyRule.APPLY_ALL_SYSTEM_APP;
				} else if (ApplyRule.APPLY_NON_SYSTEM_APP.ordinal() == applyRuleValue) {
					rulesLabel = this.getString(R.string.apply_rules_all_non_system);
					rule = ApplyRule.APPLY_NON_SYSTEM_APP;
				}
				
				// Both values are needed later: the apply rules picker reads the enum to check its
				// row, and the restore dialog puts the label into its message.
				resultIntent.putExtra("apply_rules_key", rulesLabel);
				resultIntent.putExtra("apply_rules_value_key", rule);
				item.setSummary(rulesLabel);

				applyRules = rule;
			}
		}
		listContainer1.setItems(this.applyRuleItems);
		this.addView(listContainer1);
		ListView lv1 = listContainer1.getListView();
		lv1.setOnItemClickListener(this);

		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 10 dp converted to pixels, used as the left, right and bottom margin of the restore
		// button row.
		int leftMargin = IconUtils.dpToPx(this, 10);
		titleParams.setMargins(leftMargin, 0, leftMargin, leftMargin);
		LinearLayout actionButtonContainer = (LinearLayout) this
				.getLayoutInflater().inflate(
						R.layout.ios_like_ui_move_button_container, null);
		Button restoreButton = (Button) actionButtonContainer
				.findViewById(R.id.icon_editor_top_title_container_move_btn);
		restoreButton.setOnClickListener(new DesignerActionClickListener(this));
		this.addViewWithLayoutParams(actionButtonContainer, titleParams);

		// The preview is built last because it becomes the title content of the first list
		// container.
		this.setupPreview(listContainer, shortcutInfo);
	}

	/**
	 * Handles the original icon picker's answer, where the request extra chooses the source: 1 is
	 * a theme icon name, 6 an application icon name and 2 the URI in data.getData(). These map to
	 * loader types 0, 1 and 2. The name and request are kept in resultIntent so saveAndFinish can
	 * rebuild the same URI. Any other non-negative request leaves iconBitmap null, so
	 * refreshPreview returns early and the preview stays as it was; a missing request (-1) changes
	 * nothing.
	 */
	private void applyIconResult(int requestCode, int resultCode, Intent data) {
		int request = data.getIntExtra("request", -1);
		if (request >= 0) {
			this.resultIntent.putExtra("request", request);
			Bitmap iconBitmap = null;
			if (request == 1) {
				String icon = data.getStringExtra("current_theme_key");
				this.resultIntent.putExtra("current_theme_key", icon);
				iconBitmap = IconLoader.loadIconByType(this, icon, 0);
			} else if (request == 6) {
				String icon = data.getStringExtra("application_icon_key");
				iconBitmap = IconLoader.loadIconByType(this, icon, 1);
				this.resultIntent.putExtra("application_icon_key", icon);
			} else if (request == 2) {
				String fileName = data.getData().toString();
				iconBitmap = IconLoader.loadIconByType(this, fileName, 2);
				this.resultIntent.putExtra("original_icon_name_key", fileName);

			}
			this.iconBitmap = iconBitmap;
			this.refreshPreview();
		}
	}

	/**
	 * Builds the title and preview view and chooses the unstyled source icon. Both text views
	 * first show originalBitmap, and the styled preview appears only once refreshPreview runs
	 * after a pick or a toggle.
	 */
	private void setupPreview(IosLikeListContainer container, ShortcutInfo info) {
		View view = this.layoutInflater.inflate(R.layout.designer_preview, null);
		// set the data
		this.titleView = (TextView) view.findViewById(R.id.designer_preview_title);
		previewView = (TextView)view.findViewById(R.id.designer_preview_content);
		titleView.setText(info.getTitle());
		previewView.setText(info.getTitle());
		// from the shortcut
		originalBitmap = shortcutInfo.getIcon();

		// a custom icon path takes precedence
		String path = shortcutInfo.loadCustomIconPath(this);
		// For item type 1, the sources are tried in order: a saved custom icon path, then the
		// shortcut's own bitmap for components the icon factory does not contain, then the
		// matching toolbar item's component icon, then the target activity's icon from
		// PackageManager.
		if (shortcutInfo.getItemType() == 1) {
			AppDataManager iconFactory = application.getIconFactory();
			if (!"".equals(path)) {
				iconBitmap = IconLoader.loadIcon(this, path);
			} else {
				try {
					if (shortcutInfo.getIntent() != null
							&& !iconFactory.containsComponent(shortcutInfo.getIntent().getComponent())
							&& !shortcutInfo.isInToolbar()) {
						iconBitmap = info.loadIconBitmap(this);
					} else if (shortcutInfo.isInToolbar()
							&& shortcutInfo.getScreen() >= 0) {
						// Toolbar items are matched by comparing the Intent.toString() of the
						// shortcut with that of each parsed intentUri. The first match wins; with
						// no match, iconBitmap stays null until the fallback to originalBitmap
						// below.
						List items = ToolbarInfoManager.toolbarItems;
						int length = items.size();
						for (int i = 0; i < length; i++) {
							ToolbarItem item = (ToolbarItem) items
									.get(i);
							try {
								Intent parsedIntent = Intent
										.parseUri(item.intentUri, 0);
								if (shortcutInfo.getIntent().toString().equals(
										parsedIntent.toString())) { 
									iconBitmap = ToolbarInfoManager
											.loadComponentIcon(
													application,
													item.packageName,
													item.className);
									break;
								}
							} catch (URISyntaxException e) {
								// skip toolbar items with an invalid intent
							}
						}
					} else {
						// use the activity icon of the target component
						PackageManager pm = this.getPackageManager();
						ComponentName cn = shortcutInfo.getIntent()
								.getComponent();
						if (cn != null) {
							// getActivityIcon throws NameNotFoundException for an unknown
							// component, which is caught below. A drawable that is not a
							// BitmapDrawable yields no Bitmap, so the shortcut's own bitmap is
							// used instead.
							Drawable activityIcon = pm.getActivityIcon(cn);
							if (activityIcon instanceof BitmapDrawable) {
								iconBitmap = ((BitmapDrawable) activityIcon).getBitmap();
							} else {
								iconBitmap = info.loadIconBitmap(this);
							}
						} else {
							iconBitmap = info.loadIconBitmap(this);
						}
					}
				} catch (NameNotFoundException e) {
					// show origin icon
					iconBitmap = info.loadIconBitmap(this);
				}

			}

		} else {
			iconBitmap = info.loadIconBitmap(this);
		}

		if (iconBitmap == null) {
			iconBitmap = originalBitmap; // if the icon is null, fall back to the
											// origin icon.
		}
		Drawable drawable = DrawableUtils
				.toDrawable(originalBitmap);
		if (null != drawable) {
			// setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
			// first; both views share this one drawable instance.
			drawable.setBounds(0, 0, previewWidth, previewHeight);
			titleView.setCompoundDrawables(null, drawable, null, null);
			this.previewView.setCompoundDrawables(null, drawable,
					null,
					null);
		}

		container.setTitleContent(view);
	}

	/**
	 * Writes the saved settings, or defaults when iconSettings is null (scaling 3, background 0,
	 * every toggle off), into the matching items and into resultIntent; items with other keys are
	 * left alone. The background index must lie within backgroundIcons and the scaling value
	 * within settingLabelIds, or the lookups throw.
	 */
	private void applyRulesToItems(List items, IconSettings iconSettings) {
		int scalingRuleValue = 3;
		int backgroundValue = 0; // value
		boolean isRoundedCorners = false;
		boolean is3DEnhancement = false;
		boolean hasCrystalMask = false;
		if (iconSettings != null) {
			scalingRuleValue = iconSettings.iconRuleType;
			backgroundValue = iconSettings.iconBook;
			isRoundedCorners = iconSettings.cutFillet;
			is3DEnhancement = iconSettings.hasShadow;
			hasCrystalMask = iconSettings.hasCover;
		}

		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			SettingItem settingItems = (SettingItem) iterator.next();
			String itemKey = settingItems.getKey();
			if (itemKey.equals("Scaling_rule")) {
				String label = resources
						.getString(settingLabelIds[scalingRuleValue]);
				settingItems.setSummary(label);

				this.resultIntent.putExtra("scaling_rule_key", label);
				this.resultIntent.putExtra("scaling_rule_value_key",
						scalingRuleValue);
			} else if (itemKey.equals("Background")) {
				// load the backgound
				String key = (String) backgroundIcons.get(backgroundValue);
				Drawable drawable = DrawableUtils
						.toDrawable(iconCache.getBitmap(key));
				settingItems
						.setIconDrawables(drawable, null, null, null);
				this.resultIntent.putExtra("background_key", backgroundValue);
			} else if (itemKey.equals("Rounded_corners")) {
				settingItems.setChecked(isRoundedCorners);
				this.resultIntent.putExtra("rounded_corners_key",
						isRoundedCorners);
			} else if (itemKey.equals("3d_enhancement")) {
				settingItems.setChecked(is3DEnhancement);
				this.resultIntent.putExtra("3d_enhancement_key", is3DEnhancement);
			} else if (itemKey.equals("Crystal_mask")) {
				settingItems.setChecked(hasCrystalMask);
				this.resultIntent.putExtra("crystal_mask_key", hasCrystalMask);
			}
		}
	}

	/**
	 * Stores the chosen background index (0 if absent) and swaps the Background row's icon for it.
	 * Every item up to the Background row must be a RadioSettingsItem because of the cast in the
	 * loop.
	 */
	private void handleBackgroundResult(int requestCode, int resultCode, Intent data) {
		int backgroundValue = data.getIntExtra("background_key", 0);
		this.resultIntent.putExtra("background_key", backgroundValue);

		// create the drawable for the background 
		String key = (String) backgroundIcons.get(backgroundValue);
		Drawable drawable = DrawableUtils.toDrawable(iconCache.getBitmap(key));
		for (int i = 0; i < this.settingItems.size(); i++) {
			RadioSettingsItem item = (RadioSettingsItem) this.settingItems
					.get(i);
			if (item.getKey().equals("Background")) {
				item.setIconDrawables(drawable, null, null, null);
				break;
			}
		}
		this.refreshPreview();
	}

	/**
	 * Copies the picked scaling label and value (3 if absent) into resultIntent and into the
	 * Scaling_rule row's summary, then re-renders.
	 */
	private void handleScalingResult(int requestCode, int resultCode, Intent data) {
		String label = data.getStringExtra("scaling_rule_key");
		int value = data.getIntExtra("scaling_rule_value_key", 3);

		this.resultIntent.putExtra("scaling_rule_key", label);
		this.resultIntent.putExtra("scaling_rule_value_key", value);

		for (int i = 0; i < this.settingItems.size(); i++) {
			RadioSettingsItem item = (RadioSettingsItem) this.settingItems
					.get(i);
			if (item.getKey().equals("Scaling_rule")) {
				item.setSummary(label);
				break;
			}
		}
		this.refreshPreview();
	}

	/**
	 * Only the label and the rule change here; the preview is not refreshed because refreshPreview
	 * reads no apply rule extra.
	 */
	private void handleApplyRulesResult(int requestCode, int resultCode, Intent data) {
		String label = data.getStringExtra("apply_rules_key");
		ApplyRule rule = (ApplyRule) data
				.getSerializableExtra("apply_rules_value_key");

		this.resultIntent.putExtra("apply_rules_key", label);
		this.resultIntent.putExtra("apply_rules_value_key", rule);

		for (int i = 0; i < this.applyRuleItems.size(); i++) {
			RadioSettingsItem item = (RadioSettingsItem) this.applyRuleItems
					.get(i);
			if (item.getKey().equals("apply_rules")) {
				item.setSummary(label);
				break;
			}
		}
	}

	/**
	 * Builds an IconRule from resultIntent, where each toggle falls back to designSettings only
	 * when its extra is missing. While no usable source icon exists, rendering is skipped and the
	 * current preview is kept.
	 */
	private void refreshPreview() {

		int backgoundValue = resultIntent.getIntExtra("background_key", 0);
		int scaling_rule = resultIntent.getIntExtra("scaling_rule_value_key", 3);
		IconRule iconRule = new IconRule();
		iconRule.setBackground(backgoundValue);
		iconRule.setScalingRule(scaling_rule, 255);
		boolean isCorners = resultIntent.getBooleanExtra(
				"rounded_corners_key", designSettings != null && designSettings.cutFillet);
		iconRule.setRoundedCorners(isCorners);
		boolean hasCrystalMask = resultIntent.getBooleanExtra(
				"crystal_mask_key", designSettings != null && designSettings.hasCover);
		iconRule.setCrystalMask(hasCrystalMask);
		boolean has3DEnhancement = resultIntent.getBooleanExtra(
				"3d_enhancement_key", designSettings != null && designSettings.hasShadow);
		iconRule.set3dEnhancement(has3DEnhancement);

		if (iconBitmap == null || iconBitmap.isRecycled()) {
			return;
		}
		if (renderedBitmap != null && !renderedBitmap.isRecycled()) {
			renderedBitmap.recycle();
		}
		// render the preview through the icon builder
		renderedBitmap = IconBuilder.getInstance()
				.composeWithRule(iconBitmap, null, iconRule);
		Drawable drawable;
		drawable = DrawableUtils
				.toDrawable(renderedBitmap);
		drawable.setBounds(0, 0, previewWidth, previewHeight);
		this.previewView.setCompoundDrawables(null, drawable, null, null);
	}

	/**
	 * Builds the final IconSettings from resultIntent, saves it, and posts the rendered icon for
	 * the shortcut's item id. It returns the shortcut, icon, custom path and traversal mode on the
	 * launching intent. When the restore flag is set, the request extra is removed, so no source
	 * URI is built and an empty path is returned.
	 */
	final void saveAndFinish() {

		// Restore puts back the settings of a shortcut that has none, on the app's own icon, and
		// clears the custom icon path.
		boolean restore = intent.getBooleanExtra("icon_designer_restore_default_key", false);
		if (restore) {
			shortcutInfo.setIconSetting(null);
			designSettings = null;
			resultIntent.removeExtra("request");
			applyRulesToItems(settingItems, null);
			iconBitmap = shortcutInfo.loadIconBitmap(this);
			if (iconBitmap == null) {
				iconBitmap = originalBitmap;
			}
			refreshPreview();
		}

		// Reuses the shortcut's existing IconSettings object when there is one, so originPath
		// keeps its saved value when no new source was picked.
		IconSettings iconSettings = designSettings;
		if (iconSettings == null) {
			iconSettings = new IconSettings();
		}
		iconSettings.iconBook = this.resultIntent.getIntExtra("background_key", 0);
		int type = this.resultIntent.getIntExtra("request", -1);
		String uri = null;
		// Requests 1, 6 and 2 map to loader types 0, 1 and 2, the same mapping used in
		// applyIconResult.
		if (type == 1) {
			String icon = this.resultIntent.getStringExtra("current_theme_key");
			uri = IconLoader.buildUri(icon, 0);
		} else if (type == 6) {
			String icon = this.resultIntent
					.getStringExtra("application_icon_key");
			uri = IconLoader.buildUri(icon, 1);
		} else if (type == 2) {
			String fileName = this.resultIntent
					.getStringExtra("original_icon_name_key");
			uri = IconLoader.buildUri(fileName, 2);
		}

		if(uri != null) {
			iconSettings.originPath = uri;
		}
		// On restore, the caller and postCustomIconDelegate receive an empty path instead of any
		// URI.
		if (restore) {
			uri = "";
		}
		
		iconSettings.iconRuleType = this.resultIntent.getIntExtra(
				"scaling_rule_value_key", 3);

		iconSettings.hasCover = this.resultIntent.getBooleanExtra(
				"crystal_mask_key", false);

		iconSettings.hasShadow = this.resultIntent.getBooleanExtra(
				"3d_enhancement_key", false);

		iconSettings.cutFillet = this.resultIntent.getBooleanExtra(
				"rounded_corners_key", false);

		if (shortcutInfo.getItemType() == 1) {
		}
		// The rule goes to the customicon table, where the loader reads it at the next start.
		dataStore.updateIconConfig(shortcutInfo, iconSettings, false);

		LauncherModel.postCustomIconDelegate(this, shortcutInfo.getItemId(),
				renderedBitmap, uri, true);

		this.intent.putExtra("icon_shortcut_info", shortcutInfo);
		// renderedBitmap stays null until refreshPreview has rendered once, and in that case the
		// unstyled source icon is returned instead.
		this.intent.putExtra("icon_shortcut_icon", renderedBitmap != null ? renderedBitmap : iconBitmap);
		this.intent.putExtra("icon_shortcut_custom_path", uri);

		// map the chosen apply rule to the traversal mode
		ApplyRule selectedRule = (ApplyRule) this.resultIntent
				.getSerializableExtra("apply_rules_value_key");
		// The caller gets a TraversalMode under the same key that holds an ApplyRule in
		// resultIntent. APPLY_NON_SYSTEM_APP, a null rule and any unlisted value all fall through
		// to TRAVERSAL_ALL_NON_SYSTEM.
		TraversalMode traversalMode = TraversalMode.TRAVERSAL_ASSIGNED_VIEW;
		if (ApplyRule.APPLY_CURRENT.equals(selectedRule)) {
			traversalMode = TraversalMode.TRAVERSAL_ASSIGNED_VIEW;
		} else if (ApplyRule.APPLY_ALL.equals(selectedRule)) {
			traversalMode = TraversalMode.TRAVERSAL_ALL;
		} else if (ApplyRule.APPLY_ALL_APP.equals(selectedRule)) {
			traversalMode = TraversalMode.TRAVERSAL_ALL_APP;
		} else if (ApplyRule.APPLY_ALL_SHORTCUT.equals(selectedRule)) {
			traversalMode = TraversalMode.TRAVERSAL_ALL_SHORTCUT;
		} else if (ApplyRule.APPLY_CURRENT_PAGE.equals(selectedRule)) {
			traversalMode = TraversalMode.TRAVERSAL_ASSIGNED_PAGE;
		} else if (ApplyRule.APPLY_ALL_SYSTEM_APP.equals(selectedRule)) {
			traversalMode = TraversalMode.TRAVERSAL_ALL_SYSTEM;
		} else {// default
			traversalMode = TraversalMode.TRAVERSAL_ALL_NON_SYSTEM;
		}

		this.intent.putExtra("apply_rules_value_key", traversalMode);
		this.setResult(Activity.RESULT_OK, this.intent);
		this.finish();
	}

	/**
	 * Asks for confirmation, with the current apply rule label formatted into the restore message.
	 * Only the OK button gets RestoreDefaultClickListener; cancel or a touch outside just closes
	 * the dialog.
	 */
	final void showApplyRulesDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.setTitle(R.string.ios_like_alert_dialog_title);

		String apply_rule = resultIntent.getStringExtra("apply_rules_key");
		Resources res = this.getResources();
		String msg = String.format(
				res.getString(R.string.icon_designer_restore_default_msg),
				apply_rule);
		builder.setMessage(msg);
		builder.setPositiveButton(R.string.ok, new RestoreDefaultClickListener(this));
		builder.setNegativeButton(R.string.cancel, null).show();
		Dialog dialog = AlertDialogBuilder.getDialog();
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Only renderedBitmap is recycled here.
	 */
	private void recycleBitmaps() {
		if (this.originalBitmap != null && !this.originalBitmap.isRecycled()) {
		}
		if (this.iconBitmap != null && !this.iconBitmap.isRecycled()) {
		}
		if (this.renderedBitmap != null && !this.renderedBitmap.isRecycled()) {
			this.renderedBitmap.recycle();
		}
	}

	/**
	 * Only RESULT_OK answers are applied, and the background and apply rules pickers preset
	 * RESULT_CANCELED, so backing out keeps the current choice. The request codes match
	 * onItemClick: 3 background, 4 original icon, 5 scaling rule, 7 apply rule.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// check the result code for the OK
		if(Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 5:
				this.handleScalingResult(requestCode, resultCode, data);
				break;
			case 3:
				this.handleBackgroundResult(requestCode, resultCode, data);
				break;
			case 4:
				this.applyIconResult(requestCode, resultCode, data);
				break;
			case 7:
				this.handleApplyRulesResult(requestCode, resultCode, data);
				break;
			default:
				break;
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.recycleBitmaps();
	}

	/**
	 * The background, scaling and apply rule pickers are launched with resultIntent itself,
	 * retargeted by setClass, so they receive every current extra; the apply rules picker needs
	 * apply_rules_value_key. The original icon picker gets a fresh intent that carries only the
	 * shortcut.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		SettingItem settingItem = (SettingItem) parent
				.getItemAtPosition(position);
		String key = settingItem.getKey();
		if ("Background".equals(key)) {
			resultIntent.setClass(IosLikeIconDesignerActivity.this,
					IosLikeIconBackgroundActivity.class);
			startActivityForResult(resultIntent, 3);
		} else if ("Original_icon_name".equals(key)) {
			Intent intent = new Intent(IosLikeIconDesignerActivity.this,
					IosLikeIconOriginalIconActivity.class);
			intent.putExtra("icon_shortcut_info", shortcutInfo);
			startActivityForResult(intent, 4);
		} else if ("Scaling_rule".equals(key)) {
			resultIntent.setClass(IosLikeIconDesignerActivity.this,
					IosLikeScalingRuleActivity.class);
			startActivityForResult(resultIntent, 5);
		} else if ("apply_rules".equals(key)) {
			resultIntent.setClass(IosLikeIconDesignerActivity.this,
					IosLikeIconDesignerApplyRulesActivity.class);
			startActivityForResult(resultIntent, 7);
		}

	}

	/**
	 * Each toggle row carries its SettingItem as the button tag. The three known keys map to their
	 * resultIntent extras and re-render the preview; any other toggle is ignored.
	 */
	@Override
	public void onCheckedChanged(IosLikeToggleButton buttonView, boolean isChecked) {
		SettingItem item = (SettingItem) buttonView.getTag();
		if (item != null) {
			String itemKey = item.getKey();
			String extrKey = null;
			if (itemKey.equals("Rounded_corners")) {
				extrKey = "rounded_corners_key";
			} else if (itemKey.equals("3d_enhancement")) {
				extrKey = "3d_enhancement_key";
			} else if (itemKey.equals("Crystal_mask")) {
				extrKey = "crystal_mask_key";
			}
			if (extrKey != null) {
				resultIntent.putExtra(extrKey, isChecked);
				this.refreshPreview();
			}
		}
	}

}
