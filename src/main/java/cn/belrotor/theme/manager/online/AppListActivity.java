/*
 * Lists theme applications and keeps each entry's state current. loadApps starts a LoadAppsTask
 * that is given the handler, and AppInstalledReceiver gets the same handler. The handler sends
 * message 5 to handleLoadedApp, 6 to handleLoadedList, 12 to updateApp and 15 to
 * handlePackageChanged. Each of these merges into the shared apps list by packageName and asks the
 * adapter to redraw. currentThemePkg, read in onResume, decides which loaded entry gets state 5,
 * the active theme.
 */
package cn.belrotor.theme.manager.online;

import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.lib.IconSize;
import cn.belrotor.lib.LogUtil;
import cn.belrotor.theme.manager.ManagerLayouts;
import cn.belrotor.theme.manager.ManagerStrings;
import cn.belrotor.theme.manager.ManagerViewIds;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;

public class AppListActivity extends MultiLanguageBaseActivity implements AdapterView.OnItemClickListener {

    Context context;
    private PackageManager pm;
    private Button backButton;
    private Button applyButton;
    private ListView applist;
    private TextView mTitleView;
    /**
     * Kept so that loadApps can tell whether a load is pending, running or finished, and so that
     * releaseApps can cancel it.
     */
    private LoadAppsTask task;
    private Handler handler;
    /**
     * The same list object the adapter renders, so it must be created before initViews; the add in
     * handleLoadedApp and the release loop both lock on it.
     */
    private ArrayList apps;
    private AppListAdapter adapter;
    private AppInstalledReceiver receiver;
    /**
     * Set in every onResume and compared with each loaded package name, and with the base theme
     * name when apply is clicked.
     */
    private String currentThemePkg;

    /**
     * Linear search by packageName that returns the first match, or null when theApp or the list
     * is null; entries with a null name are skipped.
     */
    private ThemeAppInfo findApp(ThemeAppInfo theApp) {
        if (null != theApp && null != apps) {
            Iterator i;

            for (i = apps.iterator(); i.hasNext();) {
                ThemeAppInfo n = (ThemeAppInfo) i.next();

                if (null != n && null != n.packageName) {
                    if (n.packageName.equals(theApp.packageName)) {
                        return n;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Handles message 12: refreshes a known entry with forced updateFrom and recomputes its state;
     * unknown packages are only logged, never added.
     */
    private void updateApp(Object msg) {
        if (null == apps) {
            return;
        }

        ThemeAppInfo theApp = null;

        try {
            // A message object of the wrong type throws ClassCastException here, which is logged,
            // and the message is ignored.
            theApp = (ThemeAppInfo) msg;
        } catch (Exception e) {
            LogUtil.e("AppListActivity", e.toString());
            return;
        }

        ThemeAppInfo app = findApp(theApp);

        if (null == app) {
            LogUtil.d("AppListActivity", "don't match local application information.");
        } else {
            app.updateFrom(theApp, true);
            app.state = ThemeHelper.getAppState(this,
                    app.packageName,
                    app.versionCode);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Merges one loaded app into the list: known packages may be refreshed, unknown ones are
     * appended with their installed icon. The online flag is accepted but not consulted.
     */
    final void handleLoadedApp(Object msg, boolean online) {
        if (null == apps) {
            return;
        }

        ThemeAppInfo theApp = null;

        try {
            theApp = (ThemeAppInfo) msg;
        } catch (Exception e) {
            LogUtil.e("AppListActivity", e.toString());
            return;
        }

        // The incoming copy is marked 5 when it is the active theme and 0 otherwise, before it is
        // compared with any existing entry.
        if (currentThemePkg.equals(theApp.packageName)) {
            theApp.state = 5;
        } else {
            theApp.state = 0;
        }

        ThemeAppInfo app = findApp(theApp);

        if (null != app) {

            // Example for an entry in state 0 at version 3: incoming version 5 or 3 is merged,
            // version 2 is ignored. The state becomes 1 only if the entry's version is still below
            // the incoming one after updateFrom.
            if (app.state == 0) {
                if (app.versionCode <= theApp.versionCode) {
                    app.updateFrom(theApp, false);

                    if (app.versionCode < theApp.versionCode) {
                        app.state = 1;
                    }
                }
            } else if (app.versionCode < theApp.versionCode) {
                app.updateFrom(theApp, false);

                app.state = ThemeHelper.getAppState(this,
                        app.packageName,
                        app.versionCode);
            }

        } else {
            try {
                // A package that is not installed throws NameNotFoundException; the trace is
                // printed and the entry is still added, without an icon.
                Drawable icon = pm.getApplicationIcon(theApp.packageName);
                // A SoftReference lets the garbage collector reclaim the bitmap under memory
                // pressure.
                theApp.icon = new SoftReference(OnlineApi.toBitmap(icon));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


            // This lock is shared with releaseApps, which releases and clears the same list.
            synchronized (apps) {
                apps.add(theApp);
            }

            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles message 6 by feeding each element through handleLoadedApp in order; the online and
     * offset values are not used.
     */
    private void handleLoadedList(Object msg, boolean online, int offset) {
        ArrayList themes = null;

        try {
            themes = (ArrayList) msg;
        } catch (Exception e) {
            LogUtil.e("AppListActivity", e.toString());
            return;
        }

        for (Iterator i = themes.iterator(); i.hasNext();) {
            ThemeAppInfo theme = (ThemeAppInfo) i.next();
            handleLoadedApp(theme, online);
        }
    }

    /**
     * Recomputes an entry's state after a package broadcast and redraws only when the state
     * changed.
     */
    private void refreshAppState(ThemeAppInfo app) {
        if (null == app || null == apps) {
            return;
        }

        int os = app.state;
        app.state = ThemeHelper.getAppState(this,
                app.packageName,
                app.versionCode);

        if (os != app.state) {
            // Only a change to state 2 from 0 or 1 goes further; any other change just redraws. An
            // entry that also has onlineInfo is kept and redrawn.
            if (2 != app.state || (0 != os && 1 != os)) {
                adapter.notifyDataSetChanged();
                return;
            }

            if (null != app.onlineInfo) {
                adapter.notifyDataSetChanged();
                return;
            }

            // Otherwise the entry is taken out of the list and its resources are released.
            ThemeAppInfo exist = findApp(app);

            if (null != exist) {
                apps.remove(exist);
                exist.release();
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Handles message 15, whose object is a package data string, and refreshes every entry it
     * names.
     */
    private void handlePackageChanged(Object msg) {
        if (null == apps) {
            return;
        }

        try {
            String packageName = (String) msg;

            // Iterates over a copy because refreshAppState may remove entries from apps, which
            // would break an iterator over the live list.
            for (Iterator i = new ArrayList(apps).iterator(); i.hasNext();) {
                ThemeAppInfo app = (ThemeAppInfo) i.next();

                // The string carries the scheme, so "package:com.example.theme" matches the entry
                // whose packageName is com.example.theme.
                if (null != app && packageName.equals("package:" + app.packageName)) {
                    refreshAppState(app);
                }
            }
        } catch (Exception e) {
            LogUtil.e("AppListActivity", e.toString());
            return;
        }
    }

    private void initViews() {

        applist = (ListView) findViewById(ManagerViewIds.appList);
        // The adapter wraps the same apps list, so notifyDataSetChanged calls elsewhere reflect
        // list changes directly.
        adapter = new AppListAdapter(this, apps);

        applist.setAdapter(adapter);
        applist.setOnItemClickListener(this);


        applyButton = (Button) findViewById(ManagerViewIds.applyButton);
        applyButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
						// When the active theme is the base theme, it is applied again with maker
						// 0 and the screen closes with RESULT_OK; otherwise the screen closes with
						// RESULT_CANCELED.
						if (currentThemePkg.equals("mobi.ralvoto.launcher/base_theme")) {
							applyTheme(context, "mobi.ralvoto.launcher/base_theme",0);
						} else {
							setResult(RESULT_CANCELED);
							finish();
						}
                    }
                });


        backButton = (Button) findViewById(ManagerViewIds.backButton);
        backButton.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });

        mTitleView = (TextView) findViewById(ManagerViewIds.title);
        mTitleView.setText(ManagerStrings.appListTitle);

    }

    private void initHandler() {
        // Created in onCreate without a looper argument, so the callback runs on the main thread's
        // looper. Messages with a null object are dropped.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (null == msg || null == msg.obj) {
                    return false;
                }

                switch (msg.what) {
                    case 5: {
                        // A nonzero arg1 means online.
                        handleLoadedApp(msg.obj, (0 == msg.arg1 ? false : true));
                    }
                    break;

                    case 6: {
                        handleLoadedList(msg.obj, (0 == msg.arg1 ? false : true), msg.arg2);
                    }
                    break;

                    case 12: {
                        updateApp(msg.obj);
                    }
                    break;

                    case 15: {
                        handlePackageChanged(msg.obj);
                    }
                    break;

                    default:
                        break;
                }
                // Returning false also lets the Handler's own handleMessage run after the
                // callback.
                return false;
            }
        });
    }

    /**
     * Stops any load, releases every entry and empties the list; called from onDestroy.
     */
    public void releaseApps() {
        if (null != task) {
            // true interrupts the task's thread if it is already running.
            task.cancel(true);
        }

        synchronized (apps) {
            for (int i = 0; i < apps.size(); ++i) {
                ThemeAppInfo t = (ThemeAppInfo) apps.get(i);
                if (null != t) {
                    t.release();
                }
            }

            apps.clear();
        }

        // Only a hint to the VM, made after the entries' resources are released.
        System.gc();
    }

    /**
     * Applies the given theme, records RESULT_OK and closes the screen.
     */
    public void applyTheme(Context context, String pkgName, int maker) {
        OnlineApi.applyTheme(context, pkgName, maker, null);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Starts a load only when none is under way: a missing or finished task is replaced, a pending
     * one is executed, and a running one is only logged.
     */
    void loadApps() {

        if (null == task || AsyncTask.Status.FINISHED == task.getStatus()) {
            task = new LoadAppsTask(this, handler);
            try {
                // execute throws IllegalStateException on a task that has already run or is
                // running; it is caught and logged.
                task.execute((Uri[]) null);
            } catch (IllegalStateException e) {
                LogUtil.e("AppListActivity", e.toString());
            }
            return;
        }

        if (AsyncTask.Status.PENDING == task.getStatus()) {
            try {
                task.execute((Uri[]) null);
            } catch (IllegalStateException e) {
                LogUtil.e("AppListActivity", e.toString());
            }
            return;
        }

        if (AsyncTask.Status.RUNNING == task.getStatus()) {
            LogUtil.d("AppListActivity", "loadLocalApp: already has a load task.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ManagerLayouts.appList);

        context = this;
        pm = context.getPackageManager();
        // Sizes are configured before any views or icons are built.
        IconSize.configure(this);
        OnlineSetup.init();

        // Created before initViews because the adapter is bound to this list.
        apps = new ArrayList();

        Bundle extras = getIntent().getExtras();

        if (null != extras) {
            String pkg = extras.getString("pkg");
            String cls = extras.getString("cls");
            String defaultTheme = extras.getString("default_theme");

            PendingIntent pi = null;

            try {
                pi = extras.getParcelable("pending_intent");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Hands the caller's package, class, default theme and pending intent to ThemeHelper;
            // the pending intent is left null if reading it fails.
            ThemeHelper.setCaller(pkg, cls, defaultTheme, pi);
        }

        // The handler must exist before the receiver and the load task, which are both given it.
        initHandler();
        initViews();

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs; a filter without this data scheme would not
        // match them.
        filter.addDataScheme("package");
        receiver = new AppInstalledReceiver();
        receiver.setHandler(handler);
        registerReceiver(receiver, filter);

        loadApps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing first cancels the load task; the receiver is registered in onCreate, so it is
        // unregistered here.
        releaseApps();
        unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long rowId) {
        if (null == apps) {
            return;
        }

        // The position is used as an index into apps.
        ThemeAppInfo theApp = (ThemeAppInfo) apps.get(position);

        if (null != theApp) {
            String packageName = theApp.getPackageName();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // Opens the theme package's own screen by an explicit component, the package name
            // followed by .El_themeActivity; a missing activity is logged.
            intent.setComponent(new ComponentName(packageName, packageName + ".El_themeActivity"));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("AppListActivity", e.toString());
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen with RESULT_CANCELED, and the key event is still passed to super.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, so a theme switched elsewhere is seen when the list is next
        // merged or applied.
        currentThemePkg = ThemeHelper.getCurrentTheme(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
