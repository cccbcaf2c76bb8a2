/*
 * Checks HubActivity's layout, badge and row clicks. The test inserts one unread note into the
 * notes provider before starting the activity. It then collects every ListView under the decor
 * view and compares the row counts of the four lists. Tapping rows starts the messages and
 * settings screens. After the note is marked read in the provider, a pause and resume must drop
 * the badge from the messages row.
 */
package cn.belrotor.launcher2.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.IosLikeSettingActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

/**
 * The Hub: its four lists, the unread badge on the messages row (rebuilt on return), and the rows
 * opening their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class)
public class HubActivityTest {
	/**
	 * The same notes provider that PushMsgActivity lists from.
	 */
	private static final Uri NOTES = Uri.parse("content://mobi.ralvoto.launcher.notes/note");

	/**
	 * Walks the view tree depth first, so lists come back in layout order: index 0 is messages and
	 * index 2 is settings.
	 */
	private static void lists(View v, List<ListView> out) {
		if (v instanceof ListView) {
			out.add((ListView) v);
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/**
	 * The summary view of row 0; its right compound drawable, at index 2, is the unread badge.
	 */
	private static View badgeRow(ListView list) {
		return list.getAdapter().getView(0, null, list).findViewById(R.id.item_summary);
	}

	@Test
	public void showsFourListsBadgeAndOpensRows() {
		// One unread note is enough for the messages row to show a badge.
		ContentValues v = new ContentValues();
		v.put("strTitle", "hello");
		v.put("strType", "NEWS");
		v.put("isFlagRead", "0");
		RuntimeEnvironment.getApplication().getContentResolver().insert(NOTES, v);

		ActivityController<HubActivity> controller = Robolectric.buildActivity(HubActivity.class).setup();
		HubActivity hub = controller.get();
		List<ListView> found = new ArrayList<ListView>();
		lists(hub.getWindow().getDecorView(), found);
		assertEquals(4, found.size());
		// The expected row counts of the four lists, in the order that lists finds them.
		int[] rows = {1, 4, 1, 2};
		for (int i = 0; i < 4; i++) {
			assertEquals(rows[i], found.get(i).getAdapter().getCount());
		}
		assertNotNull(((TextView) badgeRow(found.get(0))).getCompoundDrawables()[2]);

		ListView messages = found.get(0);
		messages.performItemClick(messages.getAdapter().getView(0, null, messages), 0, 0);
		assertEquals(PushMsgActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		ListView settings = found.get(2);
		settings.performItemClick(settings.getAdapter().getView(0, null, settings), 0, 0);
		assertEquals(IosLikeSettingActivity.class.getName(),
				shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// the note read elsewhere: the badge goes when the Hub shows again
		ContentValues read = new ContentValues();
		// Marking every note read in the provider is done outside the activity, so only the resume
		// can bring the change onto the screen.
		read.put("isFlagRead", "1");
		RuntimeEnvironment.getApplication().getContentResolver().update(NOTES, read, null, null);
		controller.pause().resume();
		assertNull(((TextView) badgeRow(found.get(0))).getCompoundDrawables()[2]);
	}
}
