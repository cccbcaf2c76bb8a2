/*
 * Tests that the hub shortcut and the Phone icon show counts of unread notes and new missed calls,
 * read through the getSortKey of each icon's tag. setUp resets static state that outlives a test:
 * it empties the shared workspace item list, installs the apps, and clears the ShortcutUpdater
 * singleton by reflection. tearDown releases the plugin manager. Each test writes rows into a
 * content provider, then drains the UI queue so the launcher's observers can update the icon
 * before the count is checked.
 */
package cn.belrotor.launcher2;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;

import mobi.ralvoto.launcher.StartProgram;
import mobi.ralvoto.launchercommon.plugin.PluginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static cn.belrotor.launcher2.LauncherTests.findIcon;
import static cn.belrotor.launcher2.LauncherTests.runUiQueue;
import static cn.belrotor.launcher2.LauncherTests.waitFor;
import static org.junit.Assert.assertEquals;

/** Unread notes and missed calls show as counts on their icons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class NotesBadgeTest {
    /**
     * The notes provider; the hub's count must follow inserts into it and deletes from it.
     */
    private static final Uri NOTES = Uri.parse("content://mobi.ralvoto.launcher.notes/note");

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The list is static, so items bound by an earlier test would still be in it without this.
        LauncherModel.sWorkspaceItems.clear();
        StartProgram.installApps(context);
        // The updater of an earlier test holds its launcher.
        java.lang.reflect.Field updater = ShortcutUpdater.class.getDeclaredField("instance");
        updater.setAccessible(true);
        // The field is static, so set takes null as its target object.
        updater.set(null, null);
        CallLogObserver.getInstance().removeListener(null);
    }

    @After
    public void tearDown() {
        // The launcher's plugin manager would outlive the test.
        PluginManager.release(context);
    }

    @Test
    public void unreadNotesShowAsACountOnTheLaunchersOwnHubIcon() {
        // a note waits unread before the start; one more comes from another app later
        ContentValues note = new ContentValues();
        note.put("strTitle", "offer");
        note.put("strType", "NEWS");
        // "0" in isFlagRead is what makes this row count as unread, giving the count of 1 checked
        // below.
        note.put("isFlagRead", "0");
        context.getContentResolver().insert(NOTES, note);
        Launcher launcher = LauncherTests.start();
        String hub = launcher.getString(R.string.hub_shortcut);
        // Start returns before the workspace is filled, so the icon is awaited before its tag is
        // read.
        waitFor(launcher, hub);
        assertEquals(1, ((ItemInfo) findIcon(launcher.workspace, hub).getTag()).getSortKey());

        // The same values give a second unread row, and the returned Uri lets exactly that row be
        // deleted later.
        Uri second = context.getContentResolver().insert(NOTES, note);
        runUiQueue();
        assertEquals(2, ((ItemInfo) findIcon(launcher.workspace, hub).getTag()).getSortKey());
        // a deleted note counts no more
        context.getContentResolver().delete(second, null, null);
        runUiQueue();
        assertEquals(1, ((ItemInfo) findIcon(launcher.workspace, hub).getTag()).getSortKey());
    }

    @Test
    public void missedCallsShowAtStartAndReachTheHomeScreenThatReplacesTheFirst() {
        // Registers a call log provider under the system authority so the inserts below have a
        // table to land in.
        Robolectric.buildContentProvider(BarsTest.CallLogProvider.class).create(CallLog.AUTHORITY);
        ContentValues missed = new ContentValues();
        missed.put("type", CallLog.Calls.MISSED_TYPE);
        // Each row with MISSED_TYPE and "new" set to 1 adds one to the Phone count, so the two
        // inserts give 2.
        missed.put("new", 1);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        // Built through a controller, not LauncherTests.start, so that the activity can be
        // recreated later.
        ActivityController<Launcher> first = Robolectric.buildActivity(Launcher.class).setup().visible();
        waitFor(first.get(), "Phone");
        assertEquals(2, ((ItemInfo) findIcon(first.get().workspace, "Phone").getTag()).getSortKey());

        // the home screen is recreated (as on a turn of the device); the next call counts on the new one
        Launcher second = first.recreate().get();
        waitFor(second, "Phone");
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        runUiQueue();
        assertEquals(3, ((ItemInfo) findIcon(second.workspace, "Phone").getTag()).getSortKey());
    }
}
