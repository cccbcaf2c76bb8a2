/*
 * Checks the message notes stored in the notes provider and the two places that show them. Notes
 * are inserted unread through the content resolver. PushMsgActivity is started with a main-looper
 * idle, and its list, read flags and started intents are checked. NoteManager's load and bind
 * steps are checked for the popup at launch, with AlertDialogBuilder.getDialog() giving the last
 * dialog shown.
 */
package cn.belrotor.launcher2.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.launcher2.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Messages: notes that another app writes into NoteProvider, listed newest first by PushMsgActivity,
 * marked read when tapped; the popup note shown once at the launcher's start.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMsgActivityTest {
	private static final Uri NOTES = Uri.parse("content://mobi.ralvoto.launcher.notes/note");

	/**
	 * Each note gets a details link built from its title, which the tap test expects as the opened
	 * URL.
	 */
	private static void insert(String title, String type) {
		ContentValues v = new ContentValues();
		v.put("strTitle", title);
		v.put("strDescription", "about " + title);
		v.put("strType", type);
		v.put("urlDetails", "http://notes.example/" + title);
		v.put("isFlagRead", "0");
		RuntimeEnvironment.getApplication().getContentResolver().insert(NOTES, v);
	}

	private static String readFlag(String title) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NOTES,
				new String[] {"isFlagRead"}, "strTitle=?", new String[] {title}, null);
		c.moveToFirst();
		String flag = c.getString(0);
		c.close();
		return flag;
	}

	/**
	 * The list is filled by work posted to the main looper, so the idle is needed before rows can
	 * be read.
	 */
	private static PushMsgActivity start() {
		PushMsgActivity activity = Robolectric.buildActivity(PushMsgActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void listsNotesNewestFirstAndTapMarksReadAndOpensLink() {
		insert("first", "NEWS");
		insert("second", "NEWS");
		PushMsgActivity activity = start();

		ListView list = (ListView) activity.findViewById(R.id.notice_listviews);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// "second" was inserted after "first" and is on top, so the order is newest first.
		assertEquals("second", ((TextView) row.findViewById(R.id.title)).getText().toString());

		// A tap marks only that note read and opens its link with ACTION_VIEW.
		list.performItemClick(row, 0, 0);
		assertEquals("1", readFlag("second"));
		assertEquals("0", readFlag("first"));
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://notes.example/second", opened.getDataString());
	}

	@Test
	public void popupNoteAsksBeforeOpening() {
		insert("offer", "POPUP");
		PushMsgActivity activity = start();
		ListView list = (ListView) activity.findViewById(R.id.notice_listviews);
		View row = list.getAdapter().getView(0, null, list);

		// A POPUP note opens nothing on tap and stays unread; a dialog asks first.
		list.performItemClick(row, 0, 0);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("0", readFlag("offer"));
		Dialog dialog = AlertDialogBuilder.getDialog();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void keepsAtMostTwentyNotes() {
		// 22 notes go in, but after the activity starts only 20 remain, and the oldest, n0, is the
		// one gone.
		for (int i = 0; i < 22; i++) {
			insert("n" + i, "NEWS");
		}
		start();
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NOTES, null, null, null, null);
		assertEquals(20, c.getCount());
		c.close();
		assertNull(readFlagOrNull("n0"));
	}

	private static String readFlagOrNull(String title) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NOTES,
				new String[] {"isFlagRead"}, "strTitle=?", new String[] {title}, null);
		String flag = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return flag;
	}

	@Test
	public void emptyListShowsNotice() {
		PushMsgActivity activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_notice).getVisibility());
	}

	@Test
	public void firstUnreadPopupShowsOnceAtStart() {
		// Of one NEWS and one POPUP unread note, loadItems(host, 0) returns only the POPUP one.
		insert("news", "NEWS");
		insert("popup", "POPUP");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		NoteManager manager = new NoteManager(host);
		List popups = manager.loadItems(host, 0);
		assertEquals(1, popups.size());

		manager.bindItems(popups, host);
		Dialog shown = AlertDialogBuilder.getDialog();
		assertTrue(shown.isShowing());
		assertEquals("1", readFlag("popup"));
		shown.dismiss();

		// read now: the next start shows nothing
		manager.bindItems(manager.loadItems(host, 0), host);
		// The popup is read now, so this second bind shows no new dialog and getDialog still
		// returns the first one.
		assertSame(shown, AlertDialogBuilder.getDialog());
	}
}
