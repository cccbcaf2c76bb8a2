/*
 * Screen that asks whether to send a crash report, showing a prompt dialog each time it resumes.
 * The dialog's checkbox reflects the "excep_prompt" preference in "settings", and its two buttons
 * are handled by LauncherClickListener and SettingsClickListener. handlePrompt reads the collected
 * reports from CrashHandler, logs them, and starts an ExceptionReportTask that posts its messages
 * to the handler backed by ExceptionMessageHandler.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrotor.ioslikeui.AlertDialogBuilder;
import cn.belrotor.ioslikeui.AlertDialogController;
import cn.belrotor.lib.CrashHandler;
import cn.belrotor.report.ExceptionReportTask;

public class ExceptionActivity extends Activity {
	/**
	 * Used as the log tag for the report text.
	 */
	private final String className = ExceptionActivity.class.getName();
	LayoutInflater inflater;
	Handler handler;
	
	private void initHandler() {
		handler = new Handler(new ExceptionMessageHandler(this));
	}
	
	private void showPromptDialog() {
		AlertDialogBuilder builder = new AlertDialogBuilder(this);
		
		builder.setTitle(R.string.excep_dialog_title);
		LinearLayout content = (LinearLayout) inflater.inflate(R.layout.excep_prompt, null, false);
		builder.setView(content);
		final CheckBox promptCheck = (CheckBox) content.findViewById(R.id.ep_prompt_check);
		final TextView summaryText = (TextView) content.findViewById(R.id.ep_dialog_summary);
		
		final SharedPreferences preferences = getSharedPreferences("settings", MODE_PRIVATE);
		
		// The checkbox starts checked when the preference has never been saved.
		promptCheck.setChecked(preferences.getBoolean("excep_prompt", true));
		promptCheck.setOnCheckedChangeListener(new PromptCheckListener(this, preferences));
		
		builder.setPositiveButton(R.string.excep_dialog_btn_send_and_close, new LauncherClickListener(this, preferences));
		builder.setNegativeButton(R.string.excep_dialog_btn_settings, new SettingsClickListener(this, preferences));
		
		builder.show();
		// The dialog is fetched through the builder's static getDialog after show, so that it can
		// be made cancelable.
		AlertDialogController dialogController = (AlertDialogController) AlertDialogBuilder.getDialog();
		dialogController.setCancelable(true);
	}
	
	/**
	 * Sends the collected crash report in the background.
	 */
	final void handlePrompt() {
		String reports = CrashHandler.getInstance().getReports(this);
		Log.i(className, reports);
		new ExceptionReportTask(this, handler, ExceptionReportTask.reportTarget, reports).execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.exception_scene);
		inflater = getLayoutInflater();
		// This must run before the dialog appears in onResume, because its buttons can call
		// handlePrompt, which needs the handler.
		initHandler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The prompt is shown again on every resume, including a return from another activity.
		showPromptDialog();
	}
}
