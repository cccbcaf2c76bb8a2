/*
 * Crash screen that pulls the saved crash reports from CrashHandler and shows them in a text view
 * whose context menu copies them to the clipboard. It offers four buttons: exit, restart the
 * launcher, open system settings, or open a feedback web page. A button click builds an intent
 * that is started as a new task, and a failure to start it is reported with a toast instead of
 * crashing again.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.belrotor.lib.CrashHandler;

/**
 * Shown after the launcher crashed.
 */
public class LauncherRevive extends Activity implements View.OnClickListener {
    static final String className = LauncherRevive.class.getName();
    private TextView infoText;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Stays null for exit and unknown ids, so those start nothing.
        Intent intent = null;
        switch (id) {
            case R.id.crash_feedback:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.com/example"));
                break;
            case R.id.crash_restart:
                intent = new Intent(this, Launcher.class);
                break;
            case R.id.crash_advance:
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                break;
            case R.id.crash_exit:
                finish();
                break;
            default:
                break;
        }

        if (null != intent) {
            // Starts the target in a new task, clearing activities above an existing instance and
            // resetting its task if needed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            try {
                startActivity(intent);
                // The crash screen closes itself only after a successful restart; the other
                // targets leave it open behind them.
                if (R.id.crash_restart == id) {
                    finish();
                }
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            } catch (SecurityException e) {
                Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Whatever menu item is chosen, the full report text is copied with the legacy text-only
        // clipboard API.
        ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clip.setText(infoText.getText().toString());
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LauncherApplication.setStartupState(1);
        setContentView(R.layout.revive);

        CrashHandler handler = CrashHandler.getInstance();
        String txt = handler.collectReports(this, new NoopFileCallback(this));
        // With no report text, the view keeps its layout content and gets no copy menu.
        if (null != txt) {
            infoText = (TextView) findViewById(R.id.report);
            infoText.setText(txt);
            infoText.setOnCreateContextMenuListener(new CopyMenuListener(this));
        }

        findViewById(R.id.crash_exit).setOnClickListener(this);
        findViewById(R.id.crash_restart).setOnClickListener(this);
        findViewById(R.id.crash_feedback).setOnClickListener(this);
        findViewById(R.id.crash_advance).setOnClickListener(this);
    }
}
