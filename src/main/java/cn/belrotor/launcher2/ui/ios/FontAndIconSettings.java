/*
 * Lets the user review and change the launcher's font size, font colour, icon rows, icon columns
 * and icon size, then saves them and restarts the launcher. Pending choices live in public static
 * fields that setupContent resets to sentinel values. Each list row opens a child screen with
 * startActivityForResult; onActivityResult copies the returned value into those statics, and
 * refreshValues redraws the row labels. The confirm button picks a path in onClick: font-only
 * saving, full saving, or a confirmation dialog. Saving writes SharedPreferences with commit()
 * before restartLauncher or applyGridAndRestart reads them back.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.ConfirmDialog;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.RadioSettingsItem;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LayoutConfig;
import cn.belrotor.lib.BitmapUtils;
import cn.belrotor.theme.manager.online.ChangedIconSizeActivity;
import mobi.ralvoto.launcher.R;

import java.util.List;

public class FontAndIconSettings extends AbsSettingsActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Items parsed from the font/icon XML; the same list is handed to the container, and
	 * refreshValues updates it in place.
	 */
	private List settingItems;
	private Button confirmButton;
	/**
	 * Row currently being labelled. refreshValues points it at each radio item before calling a
	 * refresh method, and those methods write into it.
	 */
	private RadioSettingsItem valueItem;	
	/**
	 * Pending choices shared with the child screens, each with its sentinel from setupContent:
	 * fontScale 2.0f, fontColor 333333, iconRows 10, iconColumns 8, iconSize 12. FontSizeSetting
	 * and FontColorSettings read fontScale and fontColor to tick their current row, and fall back
	 * to Launcher values when the sentinel is present.
	 */
	public static float fontScale;
	public static int fontColor;
	public static int iconRows;
	public static int iconColumns;
	public static int iconSize;
	/**
	 * Snapshot of LayoutConfig values taken each time setupContent runs.
	 */
	public static int savedIconSize;
	public static int savedTitleBoxHeight;
	public static int savedLastRowCount;
	public static int savedBottomPadding;
	public static int savedMinGap;
	/**
	 * fitsFiveColumns is recomputed only when four columns fit. Otherwise it keeps whatever it
	 * held before, because these statics outlive any one activity instance.
	 */
	public static boolean fitsFourColumns = false;
	public static boolean fitsFiveColumns = false;
	
	/**
	 * Key of the last clicked row, set in onItemClick.
	 */
	String selectedKey = "";

	/**
	 * Shows the toast and waits one second on the calling thread. It then resizes the grid only
	 * when rows or columns differ from LayoutConfig.iconRowSetting and LayoutConfig.columnCount,
	 * and always opens ChangedIconSizeActivity afterwards. Example: rows 5 and columns 4 against a
	 * layout of 5 and 4 skip setGridSize.
	 */
	private void applyGridAndRestart(Context context, final int rows, final int columns,
			final String toastText) {
		showToast(context, toastText);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (rows != LayoutConfig.iconRowSetting
				|| columns != LayoutConfig.columnCount) {
			((LauncherApplication) getApplication()).getModel().setGridSize(this,
					rows, columns);
		}
		launchChangedIconSizeActivity(context);
	}

	/**
	 * Walks every item and writes its current label, chosen by key. The instanceof step must come
	 * first so valueItem points at this row; an item of another type leaves valueItem on the
	 * previous radio row. Each refresh prefers the pending static value and falls back to the
	 * saved launcher value when the sentinel is present.
	 */
	private void refreshValues(List settingItems) {
		for (int i = 0, count = settingItems.size(); i < count; i++) {
			if(settingItems.get(i) instanceof RadioSettingsItem){
				valueItem=((RadioSettingsItem)settingItems.get(i));
			}
			
			if (((SettingItem) settingItems.get(i)).getKey().equals("font_colors")) {
				refreshFontColorValue();
			}

			if (((SettingItem) settingItems.get(i)).getKey().equals("font_sizes")) {
				refreshFontSizeValue();
			}
			if (((SettingItem) settingItems.get(i)).getKey().equals(
					"icon_row_setting_vlaues")) {
				refreshIconRowValue();
			}
			if (((SettingItem) settingItems.get(i)).getKey().equals("icon_columns_setting_values")) {
				// Columns have no helper method. A pending column count is shown as is, otherwise
				// LayoutConfig.iconColumnSetting; for example iconColumns 5 shows "5", while the
				// sentinel 8 shows the saved setting.
				if (iconColumns != 8) {
					((RadioSettingsItem) valueItem).setValueText(String.valueOf(iconColumns));
				} else {
					((RadioSettingsItem) valueItem).setValueText((String.valueOf(LayoutConfig.iconColumnSetting)));
				}
			}
			if (((SettingItem) settingItems.get(i)).getKey().equals("IconSizeSettings")) {
				refreshIconSizeValue();
			}
		}
	}

	private void showToast(Context context, String toastText) {
		new ToastThread(this, "toast", context, toastText).start();
	}

	@Override
	protected void setupContent() {
		// Sentinel values mark settings the user has not changed yet.
		fontScale = 2.0f;
		fontColor = 333333;
		iconRows = 10;
		iconColumns = 8;
		iconSize = 12;
		// The current layout is captured before any change can be made.
		savedIconSize = LayoutConfig.iconSize;
		savedTitleBoxHeight = LayoutConfig.titleBoxHeight;
		savedLastRowCount = LayoutConfig.lastRowCount;
		savedBottomPadding = LayoutConfig.bottomPadding;
		savedMinGap = LayoutConfig.minGap;
		fitsFourColumns = LayoutConfig.fitsColumns(4);
		if (fitsFourColumns) {
			fitsFiveColumns = LayoutConfig.fitsFiveColumns();
		}
		setTitle(R.string.settings_font_icon_title);
		settingItems = ItemFactory.getInstance(this, R.xml.theme_name_prefs,
				R.xml.theme_items_prefs).parseItems(R.xml.font_icon_actions_item);
		// refreshValues runs after the sentinels are set, so at first every row shows the saved
		// launcher value.
		refreshValues(settingItems);
		
		confirmButton = getTitleBarButton();
		// Confirm clicks reach onClick, which dispatches on R.id.confirm.
		confirmButton.setOnClickListener(this);
		confirmButton.setText(R.string.settings_scroll_confirm);
		confirmButton.setVisibility(View.VISIBLE);
		IosLikeListContainer container = new IosLikeListContainer(this);
		container.setItems(settingItems);
		// Row clicks reach onItemClick, which opens one child screen per key.
		container.getListView().setOnItemClickListener(this);
		addView(container);
	}

	/**
	 * Opens ChangedIconSizeActivity, handing it a pending intent that leads
	 * back to this screen.
	 */
	public void launchChangedIconSizeActivity(Context context) {
		Intent mainIntent = new Intent(this, ChangedIconSizeActivity.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		mainIntent.putExtra("pkg", getPackageName());
		mainIntent.putExtra("cls", Launcher.class.getName());
		mainIntent.putExtra("default_theme", "mobi.ralvoto.launcher/base_theme");
		// The pending intent wraps a copy of this screen's launch intent and is immutable, so the
		// receiver can start this screen again but cannot fill in its fields.
		mainIntent.putExtra("pending_intent", PendingIntent.getActivity(
				getBaseContext(), 0, new Intent(getIntent()), PendingIntent.FLAG_IMMUTABLE));
		startActivity(mainIntent);
	}

	/**
	 * Applies the saved grid size, starts the launcher again and kills this
	 * process.
	 */
	public void restartLauncher(final Context context, final String message) {
		showToast(context, message);

		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The grid size is read back from the prefs that saveAllSettings just committed. A stored
		// value below 2, including the default 0 for a missing key, falls back to LayoutConfig.
		// Example: with no saved column count LayoutConfig.columnCount is used, while a saved 5 is
		// used as is.
		SharedPreferences layoutValues = getSharedPreferences(
				"iconrows", Context.MODE_PRIVATE);
		SharedPreferences columnValue = getSharedPreferences(
				"iconcolumn", Context.MODE_PRIVATE);
		int savedColumnCount = columnValue.getInt("iconcolumnvalues", 0);
		int savedRowCount = layoutValues.getInt("iconrowsvalues", 0);
		int iconColumnCount = 0;
		int iconRowCount = 0;
		if (savedColumnCount < 2) {
			iconColumnCount = LayoutConfig.columnCount;
		} else {
			iconColumnCount = savedColumnCount;
		}
		if (savedRowCount < 2) {
			iconRowCount = LayoutConfig.rowCount;
		} else {
			iconRowCount = savedRowCount;
		}
		((LauncherApplication) (getApplication()))
				.getModel().setGridSize(this, iconRowCount, iconColumnCount);
		// The launcher is started by explicit component, and FLAG_ACTIVITY_NEW_TASK lets the start
		// work from any Context.
		Intent startLauncher = new Intent("android.intent.action.MAIN");
		startLauncher.addCategory("android.intent.category.LAUNCHER");
		startLauncher.setComponent(new ComponentName("mobi.ralvoto.launcher",
				"cn.belrotor.launcher2.Launcher"));
		startLauncher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A failed start is only printed; the process is killed either way.
		try {
			context.startActivity(startLauncher);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Nothing after System.exit runs, so every preference write must be committed before this
		// method is called.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * The local fontColor shadows the static one. It takes the pending colour when that is not the
	 * 333333 sentinel, otherwise Launcher.fontColor. Each match sets a label and an icon decoded
	 * from FontColorSettings.fontColorIcons.
	 */
	void refreshFontColorValue() {
		int fontColor;
		if (this.fontColor != 333333) {
			fontColor = this.fontColor;
		} else {
			fontColor = Launcher.fontColor;
		}

		Resources res = getResources();
		if (fontColor == -1) {
			Bitmap b = BitmapFactory.decodeResource(res,
					FontColorSettings.fontColorIcons[0]);
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_color_white));
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		} else if (fontColor == FontColorSettings.fontColorValues[1]) {
			Bitmap b = BitmapFactory.decodeResource(res,
					FontColorSettings.fontColorIcons[1]);
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_color_black));
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		} else if (fontColor == FontColorSettings.fontColorValues[2]) {
			Bitmap b = BitmapFactory.decodeResource(res,
					FontColorSettings.fontColorIcons[2]);
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_color_blue));
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		} else if (fontColor == FontColorSettings.fontColorValues[3]) {
			Bitmap b = BitmapFactory.decodeResource(res,
					FontColorSettings.fontColorIcons[4]);
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_color_orange));
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		} else if (fontColor == FontColorSettings.fontColorValues[4]) {
			Bitmap b = BitmapFactory.decodeResource(res,
					FontColorSettings.fontColorIcons[3]);
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_color_green));
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		} else if (fontColor == FontColorSettings.fontColorValues[5]) {
			Bitmap b = BitmapFactory.decodeResource(res,
					FontColorSettings.fontColorIcons[5]);
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_color_purple));
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		} else {
			// An unknown colour keeps the old label and gets a drawable built from a null bitmap.
			Bitmap b = null;
			BitmapDrawable bm = BitmapUtils.toDrawable(b);
			valueItem.setDrawables(bm, null, null, null);
		}

	}

	/**
	 * Uses the same sentinel fallback as the colour, with 2.0f and Launcher.fontScale. The exact
	 * float comparisons match because FontSizeSetting returns these same literals.
	 */
	void refreshFontSizeValue() {

		float fontScale;
		Resources res = getResources();
		if (this.fontScale != 2.0f) {
			fontScale = this.fontScale;
		} else {
			fontScale = Launcher.fontScale;
		}

		if (fontScale == 1.0f) {
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_size_middle));
		} else if (fontScale == 1.2f) {
			valueItem.setValueText(res.getString(R.string.settings_font_icon_font_size_big));
		} else if (fontScale == 0.8f) {
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_size_small));
		} else {
			
			// Anything else, including the 0.0f that FontSizeSetting offers, reads as the larger
			// size.
			valueItem.setValueText(res
					.getString(R.string.settings_font_icon_font_size_larger));
		}

	}

	/**
	 * Mode 1 is small, 2 middle, 3 big and 5 fitness; any other mode shows middle. Modes 1 to 3
	 * reuse the font-size labels. The sentinel 12 falls back to LayoutConfig.iconSizeMode.
	 */
	void refreshIconSizeValue() {
		Resources res = getResources();
		int iconSize;
		if (this.iconSize != 12) {
			iconSize = this.iconSize;
		} else {
			iconSize = LayoutConfig.iconSizeMode;
		}
		if (iconSize == 2) {
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_size_middle));
		} else if (iconSize == 3) {
			valueItem.setValueText(res.getString(R.string.settings_font_icon_font_size_big));
		} else if (iconSize == 1) {
			valueItem
					.setValueText(res.getString(R.string.settings_font_icon_font_size_small));
		} else if (iconSize == 5) {
			valueItem.setValueText(res.getString(R.string.settings_font_icon_icon_size_fitness));
		} else {
			valueItem.setValueText(res.getString(R.string.settings_font_icon_font_size_middle));
		}
		// Clears any icon that an earlier refresh left on this row.
		valueItem.setDrawables(null, null, null, null);

	}

	/**
	 * Rows above 1 are shown directly; 1 or less shows LayoutConfig.lastRowCount minus one.
	 * Example: iconRows 0 with lastRowCount 5 shows "4".
	 */
	void refreshIconRowValue() {
		int iconRows;
		if (this.iconRows != 10) {
			iconRows = this.iconRows;
		} else {
			iconRows = LayoutConfig.iconRowSetting;
		}
		if (iconRows > 1) {

			valueItem.setValueText(String.valueOf(iconRows));
		} else {
			valueItem.setValueText((String.valueOf(LayoutConfig.lastRowCount - 1)));
		}

	}

	/**
	 * Asks before a grid change is applied; FontAndIconSettingsClickListener receives the dialog's
	 * clicks.
	 */
	void showConfirmDialog() {
		ConfirmDialog.show(
				this,
				getResources().getString(R.string.settings_font_icon_alert_title),
				getResources().getString(R.string.settings_font_icon_alert_messgae),
				new FontAndIconSettingsClickListener(this), this);
	}

	/**
	 * Writes only the font values that have left their sentinel, then hands the toast text to
	 * SaveAndRestartTask. A size change picks the general restart toast; a colour change alone
	 * picks the icon restart toast. onClick calls this only when at least one font value has
	 * changed, so the text is never empty here.
	 */
	void saveFontSettings() {
		String settings_font_icon_restart_toast1 = "";
		if (this.fontScale != 2.0f) {
			settings_font_icon_restart_toast1 = getResources().getString(
					R.string.settings_font_icon_restart_toast);
			SharedPreferences sizeSharePrefs = getSharedPreferences("size",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor sizeEditor = sizeSharePrefs.edit();
			sizeEditor.putFloat("sizevalues", this.fontScale);
			sizeEditor.commit();

		}
		if (this.fontColor != 333333) {
			if (settings_font_icon_restart_toast1.length() == 0) {
				settings_font_icon_restart_toast1 = getResources().getString(
						R.string.settings_font_icon_restart_toast_icon);
			}
			SharedPreferences font_color = getSharedPreferences("font_color",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor fontColorEitor = font_color.edit();
			fontColorEitor.putInt("fontcolorvalues", this.fontColor);
			fontColorEitor.commit();
		}
		SaveAndRestartTask saveAndRestart = new SaveAndRestartTask();
		saveAndRestart.restart(this, settings_font_icon_restart_toast1);

	}

	/**
	 * Clears the best-fit flag, writes every changed value, then restarts. When several grid
	 * values change, the last matching branch sets the toast, so rows win over columns, and
	 * columns over icon size. Example: changing both rows and columns gives the icon-row toast.
	 */
	void saveAllSettings() {
		SharedPreferences bestFitSharepreferences;
		SharedPreferences.Editor bestFitEdit;
		bestFitSharepreferences = getSharedPreferences("isbestfit",
				Context.MODE_PRIVATE);
		bestFitEdit = bestFitSharepreferences.edit();
		bestFitEdit.putBoolean("isBestFitvalues", false);
		bestFitEdit.commit();

		String settings_font_icon_restart_toast = "";

		if (this.iconSize != 12) {
			settings_font_icon_restart_toast = getResources().getString(
					R.string.settings_font_icon_restart_toast);

			SharedPreferences iconSizeSharePrefs = getSharedPreferences(
					"iconsizesettting", Context.MODE_PRIVATE);
			SharedPreferences.Editor sizeEditor = iconSizeSharePrefs.edit();
			// The old flag is removed and committed through a separate editor before sizeEditor
			// writes the new size and sets iconchangeds to 1.
			iconSizeSharePrefs.edit().remove("iconchangeds").commit();
			sizeEditor.putInt("iconsizesetttingvalues", this.iconSize);
			sizeEditor.putInt("iconchangeds", 1);
			sizeEditor.commit();
		}

		if (this.iconColumns != 8) {
			settings_font_icon_restart_toast = getResources().getString(
					R.string.settings_font_icon_restart_Toast_for_icon_column);

			SharedPreferences sp = getSharedPreferences("iconcolumn",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			e.putInt("iconcolumnvalues", this.iconColumns);
			e.commit();
		}

		if (this.iconRows != 10) {
			settings_font_icon_restart_toast = getResources().getString(
					R.string.settings_font_icon_restart_toast_for_icon_row);

			SharedPreferences sp = getSharedPreferences("iconrows",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor e = sp.edit();
			// A stored row count is removed and committed before the new one is written.
			int prevRows = sp.getInt("iconrowsvalues", 0);
			if (prevRows != 0) {
				sp.edit().remove("iconrowsvalues").commit();
			}
			e.putInt("iconrowsvalues", this.iconRows);
			e.commit();
		}

		if (this.fontScale != 2.0f) {
			SharedPreferences sizeSharePrefs = getSharedPreferences("size",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor sizeEditor = sizeSharePrefs.edit();
			sizeEditor.putFloat("sizevalues", this.fontScale);
			sizeEditor.commit();
		}

		if (this.fontColor != 333333) {

			SharedPreferences font_color = getSharedPreferences("font_color",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor fontColorEitor = font_color.edit();
			fontColorEitor.putInt("fontcolorvalues", this.fontColor);
			fontColorEitor.commit();
		}

		// A changed icon size, or a layout already in mode 5, goes through applyGridAndRestart
		// with the level-1 toast. Everything else goes through restartLauncher, which reads back
		// the iconrows and iconcolumn prefs committed above.
		if (this.iconSize != 12 || LayoutConfig.iconSizeMode == 5) {
			applyGridAndRestart(this, this.iconRows, this.iconColumns,
					getResources().getString(
							R.string.others_setting_restart_level_1));
		} else {
			restartLauncher(this, settings_font_icon_restart_toast);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match onItemClick: 1 rows, 2 columns, 3 icon size (which also returns rows
		// and columns), 4 font scale, 5 font colour. Only the statics for that screen change, and
		// then every row label is redrawn.
		super.onActivityResult(requestCode, resultCode, data);
		// Back from a child screen returns no data.
		Bundle b = data != null ? data.getExtras() : null;
		if (b != null) {
			switch (requestCode) {
			case 1:
				this.iconRows = b.getInt("IconRows");
				break;
			case 2:
				this.iconColumns = b.getInt("iconcolumn");
				break;
			case 3:
				this.iconRows = b.getInt("iconrows");
				this.iconColumns = b.getInt("iconclomn");
				this.iconSize = b.getInt("iconsize");
				break;
			case 4:
				this.fontScale = b.getFloat("fontsizes");
				break;
			case 5:
				this.fontColor = b.getInt("fontcolors");
				break;

			}
			refreshValues(settingItems);

		}
	}

	@Override
	public void onClick(View v) {
		// Confirm chooses among three paths. The outer test passes when the grid is at its
		// sentinels or equals the saved LayoutConfig grid. Inside it, font-only saving runs when
		// the grid is at its sentinels, or when it matches with icon size unchanged; if the font
		// values are unchanged too, nothing happens. A matching grid with a new icon size runs
		// saveAllSettings, and any other grid asks first. Example: rows 5 and columns 4 against a
		// saved 5 by 4 with iconSize 2 run saveAllSettings.
		switch (v.getId()) {
		case R.id.confirm:
			if ((iconRows == 10 && iconColumns == 8)
					|| (iconRows == LayoutConfig.iconRowSetting && iconColumns == LayoutConfig.iconColumnSetting)) {
				if ((iconRows == 10 && iconColumns == 8)
						|| (iconRows == LayoutConfig.iconRowSetting
								&& iconColumns == LayoutConfig.iconColumnSetting && iconSize == 12)) {
					if (fontScale == 2.0f && fontColor == 333333) {
						return;
					}
					saveFontSettings();
				} else {
					saveAllSettings();
				}
			} else {
				showConfirmDialog();
			}
			break;
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Each key opens its screen with the request code that onActivityResult switches on. The
		// row and font-size keys are compared ignoring case; the others must match exactly.
		SettingItem item = (SettingItem) parent.getItemAtPosition(position);
		selectedKey = item.getKey();
		if ("icon_row_setting_vlaues".equalsIgnoreCase(selectedKey)) {
			Intent setIconRowsIntent = new Intent(this, IconRowSettings.class);
			startActivityForResult(setIconRowsIntent, 1);
		}

		if (("icon_columns_setting_values").equals(selectedKey)) {
			Intent setIconColumnsIntent = new Intent(this,
					ColumnNumbersActivity.class);
			startActivityForResult(setIconColumnsIntent, 2);
		}

		if ("IconSizeSettings".equals(selectedKey)) {
			Intent iconSizeSettingsIntent = new Intent(this,
					IconSizeSettingsActivity.class);
			startActivityForResult(iconSizeSettingsIntent, 3);
		}
		if ("font_sizes".equalsIgnoreCase(selectedKey)) {
			Intent fontSizeSettingsIntent = new Intent(this,
					FontSizeSetting.class);
			startActivityForResult(fontSizeSettingsIntent, 4);

		}
		if (("font_colors").equals(selectedKey)) {
			Intent fontColorSettingsIntent = new Intent(this,
					FontColorSettings.class);
			startActivityForResult(fontColorSettingsIntent, 5);
		}

	}

}
