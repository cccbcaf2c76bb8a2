/*
 * Lets the user pick one of four font scale values, shows a check mark beside the chosen one, and
 * stores it in shared preferences. onCreate finds the rows, check images, apply button and title
 * view. It then marks the current Launcher.fontSizeScale and attaches a listener, each given this
 * activity, to every row and to the button. showSelectedSize writes the value to both fontScale
 * and the static Launcher.fontSizeScale, so the launcher's value changes before anything is saved.
 * saveAndRestart writes fontScale under "sizevalues" in the "size" preferences and then calls
 * restartLauncher.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

public class FontSizeSetings extends Activity {

	private TableRow largestSizeRow;
	private TableRow normalSizeRow;
	private TableRow smallSizeRow;
	private TableRow smallestSizeRow;

	private ImageView largestCheck;
	private ImageView normalCheck;
	private ImageView smallCheck;
	private ImageView smallestCheck;
	private Button applyButton;
	private TextView titleView;

	/**
	 * The value saveFontSize stores; only showSelectedSize changes it.
	 */
	private float fontScale = 1f;

	private String countryCode ;

	/**
	 * Package and class of the component that restartLauncher targets with a MAIN/LAUNCHER intent.
	 */
	private static String launcherPackageName = "mobi.ralvoto.launcher";
	private static String launcherClassName = "cn.belrotor.launcher2.Launcher";

	/**
	 * showSelectedSize compares against these constants with ==, so a scale matching none of them
	 * leaves every check mark as it was.
	 */
	private static final float LARGEST_SIZE = 1.2f;

	private static final float NORMAL_SIZE = 1.0f;
	private static final float SMALL_SIZE = 0.8f;

	private static final float SMAALLEST_SIZE = 0.0f;



	public void saveAndRestart() {
		saveFontSize();
		// Catches the InterruptedException that restartLauncher's sleep can throw and prints it.
		try {
			restartLauncher();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows exactly one check for a matching scale. For example, 0.8f makes only smallCheck
	 * visible and hides the other three.
	 */
	public void showSelectedSize(float size) {
		fontScale = size;
		Launcher.fontSizeScale = size;

		if (Launcher.fontSizeScale == SMAALLEST_SIZE) {
			largestCheck.setVisibility(View.INVISIBLE);
			normalCheck.setVisibility(View.INVISIBLE);
			smallCheck.setVisibility(View.INVISIBLE);
			smallestCheck.setVisibility(View.VISIBLE);
		} else if (Launcher.fontSizeScale == SMALL_SIZE) {
			largestCheck.setVisibility(View.INVISIBLE);
			normalCheck.setVisibility(View.INVISIBLE);
			smallCheck.setVisibility(View.VISIBLE);
			smallestCheck.setVisibility(View.INVISIBLE);
		} else if(Launcher.fontSizeScale == NORMAL_SIZE){
			largestCheck.setVisibility(View.INVISIBLE);
			normalCheck.setVisibility(View.VISIBLE);
			smallCheck.setVisibility(View.INVISIBLE);
			smallestCheck.setVisibility(View.INVISIBLE);
		} else if (Launcher.fontSizeScale == LARGEST_SIZE) {
			largestCheck.setVisibility(View.VISIBLE);
			normalCheck.setVisibility(View.INVISIBLE);
			smallCheck.setVisibility(View.INVISIBLE);
			smallestCheck.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Kills this app's own process and calls System.exit(0). The later lines set RESULT_OK and
	 * start the component named by launcherPackageName and launcherClassName as a new task, with
	 * any start failure only printed.
	 */
	public void restartLauncher() throws InterruptedException {
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		Thread.sleep(200);

		setResult(RESULT_OK);

		Intent i = new Intent("android.intent.action.MAIN");
		i.addCategory("android.intent.category.LAUNCHER");
		i.setComponent(new ComponentName(launcherPackageName,
				launcherClassName));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
	}

	public void saveFontSize() {
		SharedPreferences pref = getSharedPreferences("size",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putFloat("sizevalues", fontScale);
		// commit() writes synchronously, so the value is persisted before saveAndRestart moves on
		// to restartLauncher.
		editor.commit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede setContentView; the layout supplies its own title view, inActionBar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isomeric_font_setting_ios);

		countryCode = getResources().getConfiguration().locale.getCountry();

		largestSizeRow = (TableRow) findViewById(R.id.largest_row);
		normalSizeRow = (TableRow) findViewById(R.id.normal_row);
		smallSizeRow = (TableRow) findViewById(R.id.small_row);
		smallestSizeRow = (TableRow) findViewById(R.id.smallest_row);
		largestCheck = (ImageView) findViewById(R.id.largest_check);
		normalCheck = (ImageView) findViewById(R.id.normal_check);
		smallCheck = (ImageView) findViewById(R.id.small_check);
		smallestCheck = (ImageView) findViewById(R.id.smallest_check);
		applyButton = (Button) findViewById(R.id.btnDelec);
		titleView = (TextView) findViewById(R.id.inActionBar);
		titleView.setText(R.string.font_size);
		// Marks the scale Launcher currently holds before any row is tapped.
		showSelectedSize(Launcher.fontSizeScale);


		largestSizeRow.setOnClickListener(new FontSizeRow1Listener(this));
		normalSizeRow.setOnClickListener(new FontSizeRow2Listener(this));
		smallSizeRow.setOnClickListener(new FontSizeRow3Listener(this));
		smallestSizeRow.setOnClickListener(new FontSizeRow4Listener(this));
		applyButton.setOnClickListener(new ApplyButtonListener(this));
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
