package cn.belrotor.launcher2;

import java.util.ArrayList;

/**
 * The settings of home_settings that can be restored to their default, by name; a name's
 * position is the index of its key in KEYS.
 */
class RestorableSettingsList {

	static final String[] NAMES = {"Icon sort", "App lock", "Hidden apps", "Dock shadow",
			"Icon shadow", "Animations", "Effect priority", "Sensor", "Status bar",
			"Search page", "Widget page", "24-hour clock"};

	static final String[] KEYS = {"icon_sort", "applock_switch", "garden_switch",
			"effects_toolbar_shadow_switch", "effects_trans_shadow_switch", "effects_ani_switch",
			"effect_priority", "sensor_switch", "statusbar_switch", "searching_page_enable",
			"widget_page_enable", "statusbar_24h_switch"};

	static ArrayList<String> getSettingNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (String name : NAMES) {
			names.add(name);
		}
		return names;
	}
}
