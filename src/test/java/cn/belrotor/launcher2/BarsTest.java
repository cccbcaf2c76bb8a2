/*
 * Drives the home screen's bars through a running Launcher under Robolectric. A shadow
 * AudioManager records the media keys the music bar sends. An in-memory ContentProvider,
 * registered under the call-log authority, answers the launcher's call-log queries. setUp gives
 * each test a fresh desktop and clears the singletons and static fields an earlier test left set,
 * and tearDown removes the search preference that one test writes. The tests cover the search page
 * (its button, Enter, and swipes to and from it), the task view's app-ending emblem, the Wi-Fi,
 * ringer and rotation-lock switches, the music keys, and the missed-call and unread-mail badges.
 */
package cn.belrotor.launcher2;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.List;

import cn.belrotor.fmquicksearch.ui.SearchView;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.belrotor.launcher2.LauncherTests.frames;
import static cn.belrotor.launcher2.LauncherTests.runUiQueue;
import static cn.belrotor.launcher2.LauncherTests.waitFor;

/**
 * The home screen's bars: the search page, the task view's switch and music bars, and
 * the unread badges.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = LauncherApplication.class, shadows = BarsTest.RecordingAudioManager.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarsTest {
    /** Keeps the media keys that the music bar sends. */
    @Implements(AudioManager.class)
    public static class RecordingAudioManager extends ShadowAudioManager {
        /**
         * Static so the test can read it after the launcher's clicks; setUp clears it so each test
         * counts from zero.
         */
        static final List<Integer> keys = new ArrayList<Integer>();

        /**
         * Replaces the platform's dispatch, so no key reaches a player; the key is only recorded.
         */
        @Implementation
        protected void dispatchMediaKeyEvent(KeyEvent event) {
            // Only the release is kept, so a key sent as a down and an up pair counts once.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                keys.add(event.getKeyCode());
            }
        }
    }

    /** The call log: a table of calls that answers the queries made of it. */
    public static class CallLogProvider extends ContentProvider {
        /**
         * The calls table's database, created in onCreate and shared by query and insert.
         */
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // A null path gives an in-memory database that lasts as long as this provider.
            db = SQLiteDatabase.create(null);
            // Only the columns the badge test fills are created: the call type and the new flag,
            // besides the row id.
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, type INTEGER, new INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection, arguments and order go straight to SQLite, so the launcher's
            // own call-log query runs against this table.
            return db.query("calls", projection, selection, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            db.insert("calls", null, values);
            // The change notice lets an observer of the call log see the second missed call
            // without the test asking for new counts.
            getContext().getContentResolver().notifyChange(uri, null);
            return uri;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports zero rows and leaves the table as it is; the tests only insert and query.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        LauncherTests.freshDesktop(context);
        // Singletons of an earlier test hold its launcher and context.
        java.lang.reflect.Field updater = ShortcutUpdater.class.getDeclaredField("instance");
        updater.setAccessible(true);
        updater.set(null, null);
        CallLogObserver.getInstance().removeListener(null);
        MusicSwitch.musicController = null;
        RecordingAudioManager.keys.clear();
    }

    @After
    public void tearDown() {
        // The first search test writes this preference; removing it keeps that choice from
        // reaching later tests.
        SettingsHelper.getInstance(context).getPreferences().edit().remove("search_content_key").commit();
    }

    /**
     * Waits until the Phone icon shows, so the desktop has been filled before a test touches it.
     */
    private Launcher start() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().visible().get();
        waitFor(launcher, "Phone");
        return launcher;
    }

    /**
     * Registers pkg.Search as an activity that takes ACTION_SEARCH, so it can be offered as a
     * search target; the tests expect that component.
     */
    private void addSearchable(String pkg) {
        ComponentName name = new ComponentName(pkg, pkg + ".Search");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(name);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(name, new IntentFilter(Intent.ACTION_SEARCH));
    }

    @Test
    public void searchPageSearchesForTheTypedTextInTheChosenApp() {
        addSearchable("com.example.mail");
        addSearchable("com.example.notes");
        // The search settings leave the mail app unchecked.
        SettingsHelper.getInstance(context).getPreferences().edit()
                .putString("search_content_key", "com.example.mail:").commit();
        Launcher launcher = start();
        View page = launcher.workspace.getSearchBar();
        assertTrue(page instanceof SearchView);
        LauncherTests.findView(page, EditText.class).setText("weather");
        LauncherTests.findView(page, Button.class).performClick();
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // With mail unchecked, notes is the only app left, so the search goes to its activity with
        // the typed text as QUERY.
        assertEquals(new ComponentName("com.example.notes", "com.example.notes.Search"), search.getComponent());
        assertEquals("weather", search.getStringExtra(SearchManager.QUERY));
    }

    /** Presses the home screen's window at (x, y), moves dx sideways in steps and lifts. */
    static void swipe(Launcher launcher, float x, float y, float dx) {
        View window = launcher.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 20 ms apart, each dx/5 further: for x = 50 and dx = 200 they land at 90, 130,
        // 170, 210 and 250.
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        // The up comes 20 ms after the last move, at the full distance x + dx.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 120, MotionEvent.ACTION_UP, x + dx, y, 0));
        // Gives the page scroll time to settle before the caller checks the screen.
        frames(launcher, 20);
    }

    @Test
    public void searchPageSearchesOnEnterAndASwipeFromAnywhereOnItGoesBack() {
        addSearchable("com.example.notes");
        Launcher launcher = start();
        frames(launcher, 20);
        // A swipe to the right leads from the desktop to the search page (the widget page is off).
        swipe(launcher, 50, 200, 200);
        // -1 is the search page, the screen to the left of screen 0.
        assertEquals(-1, launcher.workspace.getCurrentScreen());
        EditText field = LauncherTests.findView(launcher.workspace.getSearchBar(), EditText.class);
        // The field takes focus when the page is reached, so typing needs no tap.
        assertTrue(field.isFocused());
        field.setText("weather");
        // The keyboard's Enter (its search key sends the same) searches for the text.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals("weather", search.getStringExtra(SearchManager.QUERY));

        // A swipe that starts below the field, on the page's empty part, goes back to the desktop.
        swipe(launcher, 250, 300, -200);
        assertEquals(0, launcher.workspace.getCurrentScreen());
    }

    @Test
    public void taskViewSwitchesTurnWifiAndRingerAndTheMusicBarSendsKeys() {
        // frames every 16 ms while the icons shake in edit mode
        org.robolectric.android.controller.ActivityController<Launcher> controller = LauncherTests.startDrawn();
        Launcher launcher = controller.get();
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // One running process, so the task view shows a single running app, Camera.
        shadowOf(am).setProcesses(java.util.Collections.singletonList(
                new android.app.ActivityManager.RunningAppProcessInfo("com.example.camera", 2, null)));
        launcher.showTaskView();
        View screen = launcher.getWindow().getDecorView();
        // Laid out at 480 by 800 so the icons have real bounds to aim touches at.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        // A long press on the running app's icon starts edit mode; a press on its emblem ends the app.
        BubbleTextView camera = LauncherTests.findIcon(launcher.taskView, "Camera");
        // Converts the icon's position to the task view's coordinates by removing its horizontal
        // scroll. The point is 1 pixel in from the icon's top-left corner, the same spot the
        // second press uses to hit the emblem.
        float x = camera.getLeft() + 1 - launcher.taskView.getScrollX();
        float y = camera.getTop() + 1;
        launcher.taskView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Running the looper past the long-press timeout (plus 100 ms) lets the long press fire
        // while the finger is still down.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
                android.view.ViewConfiguration.getLongPressTimeout() + 100));
        launcher.taskView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertTrue(launcher.isEditMode());
        // getBackgroundPackage holds the package last passed to killBackgroundProcesses; null
        // shows the long press ended no app.
        assertEquals(null, shadowOf(am).getBackgroundPackage());
        // Read again after edit mode started, so the point follows any scroll of the view.
        x = camera.getLeft() + 1 - launcher.taskView.getScrollX();
        y = camera.getTop() + 1;
        launcher.taskView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        launcher.taskView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("com.example.camera", shadowOf(am).getBackgroundPackage());
        launcher.setEditMode(false);

        SwitchbarLayout bar = launcher.taskView.taskScroller.getSwitchbar();
        assertEquals(6, bar.getChildCount());
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Compared with the state before the click, so the test holds whether Wi-Fi started on or
        // off.
        boolean wifiWas = wifi.isWifiEnabled();
        LauncherTests.findView(bar, WifiToggle.class).performClick();
        assertEquals(!wifiWas, wifi.isWifiEnabled());

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting from the normal ringer mode, one click on the sound switch goes to vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        LauncherTests.findView(bar, SoundSwitch.class).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        launcher.findViewById(R.id.music_prev).performClick();
        launcher.findViewById(R.id.music_play).performClick();
        // The play button is clicked twice: the first click sends PLAY and the second PAUSE, as
        // the expected list shows.
        launcher.findViewById(R.id.music_play).performClick();
        launcher.findViewById(R.id.music_next).performClick();
        List<Integer> expected = new ArrayList<Integer>();
        expected.add(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        expected.add(KeyEvent.KEYCODE_MEDIA_PLAY);
        expected.add(KeyEvent.KEYCODE_MEDIA_PAUSE);
        expected.add(KeyEvent.KEYCODE_MEDIA_NEXT);
        // The shadow keeps only key-ups, so four clicks give exactly these four codes in order.
        assertEquals(expected, RecordingAudioManager.keys);

        // The launcher goes: its Wi-Fi switch no longer hears of the Wi-Fi state.
        WifiToggle gone = LauncherTests.findView(bar, WifiToggle.class);
        // The resource id of the icon shown before the launcher ends; if the receiver still
        // reached this switch after destroy, the icon could change and the id would differ.
        int shown = shadowOf(gone.getDrawable()).getCreatedFromResId();
        controller.pause().stop().destroy();
        // Fires a Wi-Fi state change directly on the shared receiver once the launcher is
        // destroyed.
        cn.belrotor.launcher2.util.WifiStatusReceiver.getInstance().onReceive(context,
                new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        assertEquals(shown, shadowOf(gone.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void musicBarLockButtonLocksAndUnlocksTheRotation() {
        org.robolectric.android.controller.ActivityController<Launcher> controller =
                Robolectric.buildActivity(Launcher.class).setup().visible();
        Launcher launcher = controller.get();
        waitFor(launcher, "Phone");
        // Auto-rotation starts on, so the first click of the lock button must turn it off.
        Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        launcher.showTaskView();
        View lock = launcher.findViewById(R.id.music_lock);
        assertTrue(!lock.isPressed());
        lock.performClick();
        // The defaults passed to getInt are the opposite of the expected values (1 here, 0 below),
        // so a setting that was never written fails the check.
        assertEquals(0, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1));
        assertTrue(lock.isPressed());
        lock.performClick();
        assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        // the shown switches registered the shared Wi-Fi receiver; the launcher's end releases it
        controller.pause().stop().destroy();
    }

    @Test
    public void missedCallsAndUnreadMailShowAsCountsOnTheirIcons() throws Exception {
        // Registered under the call log's authority, so CallLog.Calls.CONTENT_URI resolves to this
        // provider.
        CallLogProvider calls = Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY).get();
        ContentValues missed = new ContentValues();
        // One missed call that is still marked new.
        missed.put("type", CallLog.Calls.MISSED_TYPE);
        missed.put("new", 1);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        Launcher launcher = start();
        // The counts are applied and the UI queue is run before the Phone badge is read: one
        // missed call gives 1.
        launcher.applyUnreadCounts();
        runUiQueue();
        BubbleTextView phone = LauncherTests.findIcon(launcher.workspace, "Phone");
        assertEquals(1, ((ItemInfo) phone.getTag()).getSortKey());

        // One more missed call: the observed call log brings the count up.
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, missed);
        // The counts are not applied again here, so the insert's change notice alone must raise
        // the badge from 1 to 2.
        runUiQueue();
        assertEquals(2, ((ItemInfo) phone.getTag()).getSortKey());

        // The unread-message plugin reports 3 unread mails: the mail app's icon shows them.
        IntentFilter mailApp = new IntentFilter(Intent.ACTION_MAIN);
        mailApp.addCategory(Intent.CATEGORY_APP_EMAIL);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(
                new ComponentName("com.example.mail", "com.example.mail.Main"), mailApp);
        android.os.Message unread = android.os.Message.obtain();
        unread.getData().putInt("UnreadCount", 3);
        // The plugin message carries the count under "UnreadCount"; the 3 must appear on Mail's
        // icon.
        new PluginMessageListener(launcher).onPluginMessage(
                "mobi.ralvoto.launchercommon.intent.action.plugin.UNREAD_MSG", 4097, unread);
        runUiQueue();
        assertEquals(3, ((ItemInfo) LauncherTests.findIcon(launcher.workspace, "Mail").getTag()).getSortKey());
    }
}
