package cn.belrotor.ioslikeui;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belrotor.ioslikeui.multilangsupport.MultiLanguageBaseActivity;
import cn.belrotor.launcher2.R;

/**
 * Base of the settings screens: a title bar (back button, title, right menu and confirm buttons)
 * above a scrolling column of sections. A screen fills the column in its content hook, which goes
 * by several names: setupContent, initViews, setupViews, initContent, onCreateContent.
 */
public abstract class AbsSettingsActivity extends MultiLanguageBaseActivity implements View.OnClickListener {
	private TextView titleView;
	private Button backButton;
	private Button rightMenuButton;
	private Button confirmButton;
	private LinearLayout rootView;
	private LinearLayout contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ios_abs_setting_activity);
		rootView = (LinearLayout) findViewById(R.id.settings_root);
		contentView = (LinearLayout) findViewById(R.id.settings_content);
		titleView = (TextView) findViewById(R.id.settings_title);
		backButton = (Button) findViewById(R.id.btn_back);
		rightMenuButton = (Button) findViewById(R.id.right_menu_item);
		confirmButton = (Button) findViewById(R.id.confirm);
		backButton.setOnClickListener(this);
		rightMenuButton.setOnClickListener(this);
		setupContent();
		initViews();
		setupViews();
		initContent();
		onCreateContent();
	}

	protected void setupContent() {
	}

	protected void initViews() {
	}

	protected void setupViews() {
	}

	protected void initContent() {
	}

	protected void onCreateContent() {
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	/** The back button closes the screen. */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	/** Appends a section to the scrolling column. */
	public void addView(View view) {
		contentView.addView(view);
	}

	public void addViewWithLayoutParams(View view, LinearLayout.LayoutParams params) {
		contentView.addView(view, params);
	}

	public void addViewWithParams(View view, LinearLayout.LayoutParams params) {
		addViewWithLayoutParams(view, params);
	}

	/** Adds a view that scrolls by itself (a grid) below the column, filling the rest of the screen. */
	public void addLinearView(View view) {
		rootView.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
	}

	public void setLeftMenu(boolean visible, String text) {
		backButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		backButton.setText(text);
	}

	/** The left header button, with its own click listener. */
	public void setHeaderButton(boolean visible, String text, View.OnClickListener listener) {
		setLeftMenu(visible, text);
		backButton.setOnClickListener(listener);
	}

	public void setRightMenu(boolean visible, String text, View.OnClickListener listener) {
		rightMenuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		rightMenuButton.setText(text);
		rightMenuButton.setOnClickListener(listener);
	}

	/** The confirm button at the right of the title bar. */
	public void setActionButton(boolean visible, String text, View.OnClickListener listener) {
		confirmButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		confirmButton.setText(text);
		confirmButton.setOnClickListener(listener);
	}

	public Button getTitleBarButton() {
		return confirmButton;
	}
}
