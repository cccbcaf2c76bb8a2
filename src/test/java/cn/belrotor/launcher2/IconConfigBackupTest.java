/*
 * Robolectric tests of the icon rules kept through IconRuleUris: one writes a rule, backs it up,
 * replaces the table's contents and restores, expecting the same rows back; the other sets a rule
 * twice for one app and expects a single updated row. The work runs on LauncherModel's worker
 * handler, so each test idles that looper before reading the table.
 */
package cn.belrotor.launcher2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Custom icon rules backed up (IconConfigManager with DbExporter) and restored (RestoreConfigTask
 * with DbImporter).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class IconConfigBackupTest {

	/**
	 * Flattens the listed columns of every rule, sorted by intent, into one string of
	 * pipe-separated fields each ending in ';', so two tables compare with one assertEquals;
	 * has_shadow is not part of it.
	 */
	private static String rules(LauncherApplication app) {
		Cursor c = app.getContentResolver().query(IconRuleUris.noNotifyUri,
				new String[] {"intent", "origin_path", "icbk_name", "icon_rule", "has_cover", "cut_fillet"},
				null, null, "intent");
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			sb.append(c.getString(0)).append('|').append(c.getString(1)).append('|').append(c.getInt(2))
					.append('|').append(c.getInt(3)).append('|').append(c.getInt(4)).append('|').append(c.getInt(5)).append(';');
		}
		c.close();
		return sb.toString();
	}

	private static void insert(LauncherApplication app, String intent, String path) {
		ContentValues v = new ContentValues();
		v.put("intent", intent);
		v.put("origin_path", path);
		v.put("icbk_name", 2);
		v.put("icon_rule", 1);
		v.put("has_cover", 1);
		v.put("has_shadow", 0);
		v.put("cut_fillet", 1);
		app.getContentResolver().insert(IconRuleUris.noNotifyUri, v);
	}

	@Test
	public void backupIsRestored() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		IconConfigManager manager = app.getExtraManager();
		// Drains work already queued on the worker before the test writes its own row.
		shadowOf(LauncherModel.getWorkerHandler().getLooper()).idle();
		// The apostrophe in the path has to come back unchanged from the backup and restore.
		insert(app, "#Intent;component=a.b/.Main;end", "sg://it's here.png");
		String saved = rules(app);

		manager.backupConfigs(app);
		app.getContentResolver().delete(IconRuleUris.noNotifyUri, null, null);
		// A different rule with a null path is put in before the restore, and the final compare
		// expects only the saved row, so the restore must replace the table, not merge into it.
		insert(app, "#Intent;component=c.d/.Other;end", null);

		manager.restoreFromBackup(app);
		shadowOf(LauncherModel.getWorkerHandler().getLooper()).idle();
		assertEquals(saved, rules(app));
	}

	@Test
	public void aRuleSetAgainForTheSameAppUpdatesItsRow() {
		LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
		IconConfigManager manager = app.getExtraManager();
		shadowOf(LauncherModel.getWorkerHandler().getLooper()).idle();
		// Both calls below pass the same ShortcutInfo for a.b/a.b.Main; a count of 1 and icbk_name
		// 4 show the second call updated the first row instead of adding one.
		ShortcutInfo info = new ShortcutInfo(new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName("a.b", "a.b.Main")));
		IconSettings first = new IconSettings();
		first.iconBook = 1;
		manager.addIconConfig(info, first, false);
		shadowOf(LauncherModel.getWorkerHandler().getLooper()).idle();
		IconSettings second = new IconSettings();
		second.iconBook = 4;
		manager.addIconConfig(info, second, false);
		shadowOf(LauncherModel.getWorkerHandler().getLooper()).idle();
		Cursor c = app.getContentResolver().query(IconRuleUris.noNotifyUri, new String[] {"icbk_name"}, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(4, c.getInt(0));
		c.close();
	}
}
