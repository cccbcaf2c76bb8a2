/*
 * Runs a guide screen that lists entries from AppRepository in a ListView through GuideAdapter: an
 * optional update item, then app items, then game items, each group under a header row. onCreate
 * wires the buttons and a LoadingDialog and starts a VersionChecker check with the handler and the
 * "version" preferences. It also sets margins for the next button and the progress image from the
 * screen size. Each onResume rebuilds the list with refreshItems. That method sums raw progress
 * values into a total and an installed share, rewrites each entry's progress as a percentage of
 * the total, and draws the overall percentage onto a progress image picked in ten-point bands.
 * finish, onDestroy and the back key each cancel the dialog if it is still showing.
 */
package mobi.ralvoto.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import mobi.ralvoto.guide.common.GuideKeys;
import mobi.ralvoto.guide.common.LoadingDialog;
import mobi.ralvoto.guide.data.GuideAdapter;
import mobi.ralvoto.guide.data.GuideItem;

public class Guide_Activity extends Activity {
	Bitmap progressBitmap;
	private String versionPrefsName = "version";
	private SharedPreferences preferences;
	mobi.ralvoto.guide.data.AppRepository dataManager;
	private ArrayList items;
	ListView listView;
	private GuideAdapter adapter;
	private int totalSize = 0;
	private int completedSize;
	Handler handler = new GuideHandler(this);
	TextView progressText;
	private Button nextButton;
	private Button skipButton;
	private ImageView progressImage;
	private int screenWidth;
	private int screenHeight;
	LoadingDialog loadingDialog;
	private String launchSource;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(GuideLayout.guide);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth= dm.widthPixels;
		screenHeight=dm.heightPixels;

		Intent intent = getIntent();
		// With no intent, the activity's own class name is the launch source. Otherwise the extra
		// is used, and getStringExtra returns null when it is absent.
		if(intent == null){
			launchSource = Guide_Activity.class.getName();
		}else {
			launchSource = intent.getStringExtra(GuideKeys.EXTRA_LAUNCH_SOURCE);
		}

		items = new ArrayList();
		preferences = getSharedPreferences(versionPrefsName, MODE_PRIVATE);
		dataManager = new mobi.ralvoto.guide.data.AppRepository();
		this.progressImage = (ImageView) findViewById(GuideId.progressImage);
		this.listView = (ListView) findViewById(GuideId.guideList);
		this.progressText = (TextView) findViewById(GuideId.progressText);
		this.nextButton = (Button) findViewById(GuideId.nextButton);
		this.nextButton.setOnClickListener(new GuideFirstClickListener(this));
		this.skipButton = (Button) findViewById(GuideId.skipButton);
		// Alpha 190 out of 255 leaves the skip button background about three-quarters opaque.
		this.skipButton.getBackground().setAlpha(190);
		this.skipButton.setOnClickListener(new GuideSkipClickListener(this));
		this.adapter = new GuideAdapter(this, this.items,launchSource);
		this.listView.setAdapter(this.adapter);
		this.loadingDialog = LoadingDialog.create(this, getResources()
				.getString(GuideString.dialogMessage), false);
		Button button = (Button) this.loadingDialog.findViewById(GuideId.dialogButton);
		button.setOnClickListener(new GuideDialogClickListener(this));
		mobi.ralvoto.guide.version.VersionChecker.getInstance(this).check(this.handler, this.preferences);
		FrameLayout.LayoutParams nextButtonParams= (FrameLayout.LayoutParams) this.nextButton.getLayoutParams();
		// Margins are fractions of the screen, rounded to whole pixels through roundDivide(x, 1).
		// On a 720x1280 screen the left margin is 720/15 = 48 and the bottom is 1280/60.7 ≈ 21.09,
		// which rounds to 21.
		nextButtonParams.setMargins(roundDivide(screenWidth / 15.0f,1.0f), 0, 0, roundDivide(screenHeight / 60.7f,1.0f));
		this.nextButton.setLayoutParams(nextButtonParams);
		FrameLayout.LayoutParams progressImageParams=(FrameLayout.LayoutParams) this.progressImage.getLayoutParams();
		// On the same screen, the top margin is 1280/11.3 ≈ 113.27, giving 113, and the right is
		// 720/13.7 ≈ 52.55, giving 53.
		progressImageParams.setMargins(0,roundDivide(screenHeight / 11.3f,1.0f), roundDivide(screenWidth / 13.7f,1.0f), 0);
		this.progressImage.setLayoutParams(progressImageParams);
		loadingDialog.setDownloadListener(new GuideDownloadListener(this));
	}
	/**
	 * Rounds a non-negative quotient half up by adding 0.5 and truncating, e.g. 21.6 gives 22 and
	 * 21.4 gives 21.
	 */
	public int roundDivide(float dividend, float divisor) {
		return (int)(dividend / divisor + 0.5f);
	}
	@Override
	protected void onResume() {
		// Rebuilding on every resume re-reads each entry's install status through the package
		// manager when the screen returns.
		refreshItems();
		super.onResume();
	}

	/**
	 * Refills the same list object the adapter was built with, so notifyDataSetChanged at the end
	 * shows the new contents. Every version, app and game item must carry a progress string that
	 * parses as an integer, because Integer.valueOf throws on null or non-numeric text.
	 */
	final void refreshItems() {
		this.items.clear();
		this.totalSize = 0;
		this.completedSize = 0;
		mobi.ralvoto.guide.data.GuideItem versionItem = this.dataManager.getVersionItem();
		GuideItem item;
		GuideItem headerItem;
		int i;
		if (versionItem != null) {
			headerItem = new GuideItem();
			headerItem.setName(getResources().getString(GuideString.updateHeader));
			headerItem.setType(mobi.ralvoto.guide.common.GuideKeys.TYPE_HEADER_UPDATE);
			this.items.add(headerItem);
			// The update item seeds both sums, so its progress always counts as completed.
			this.completedSize = this.totalSize = Integer.valueOf(versionItem.getProgress()).intValue();
			this.items.add(versionItem);
		}
		ArrayList apps = this.dataManager.getAppItems();
		// The download header is added only when at least one app exists; an empty or null list
		// adds nothing.
		if ((apps != null) && (apps.size() != 0)){
			item = new GuideItem();
			item.setName(getResources().getString(GuideString.downloadHeader));
			item.setType(mobi.ralvoto.guide.common.GuideKeys.TYPE_HEADER_DOWNLOAD);
			this.items.add(item);
			for (i = 0; i < apps.size(); i++) {
				this.totalSize += Integer.valueOf(((mobi.ralvoto.guide.data.GuideItem)apps.get(i)).getProgress()).intValue();
				this.items.add(apps.get(i));
				// Only installed apps add to completedSize. For example, apps with progress 30 and
				// 50, only the first installed, add 80 to totalSize and 30 to completedSize.
				if(((GuideItem)apps.get(i)).getStatus(getPackageManager(),this).equals(GuideKeys.STATUS_INSTALLED)){
					this.completedSize += Integer.valueOf(((mobi.ralvoto.guide.data.GuideItem)apps.get(i)).getProgress()).intValue();
				}
			}
		}
		ArrayList games = this.dataManager.getGameItems();
		if ((games != null) && (games.size() != 0))
		{
			item = new GuideItem();
			item.setName(getResources().getString(GuideString.otherHeader));
			item.setType(mobi.ralvoto.guide.common.GuideKeys.TYPE_HEADER_OTHER);
			this.items.add(item);
			for (i = 0; i < games.size(); i++) {
				this.totalSize += Integer.valueOf(((GuideItem)games.get(i)).getProgress()).intValue();
				this.items.add(games.get(i));
				if(((GuideItem)games.get(i)).getStatus(getPackageManager(),this).equals(GuideKeys.STATUS_INSTALLED)){
					this.completedSize += Integer.valueOf(((mobi.ralvoto.guide.data.GuideItem)games.get(i)).getProgress()).intValue();
				}
			}
		}
		// Must come after both loops, because each percentage divides by the final totalSize.
		if(items.size()>0){
			for(int j=0;j<items.size();j++){
				updatePercent((GuideItem)items.get(j));
			}
		}
		// Example: 30 of 80 gives (int)37.5 = 37. With no entries both sums stay 0, so 0/0 is NaN,
		// the int cast turns it into 0, and the 0–10 image is used.
		this.progressImage.setImageBitmap(createProgressBitmap(152, (int) ((float) this.completedSize / this.totalSize * 100.0F)));
		this.progressImage.invalidate();
		this.adapter.notifyDataSetChanged();
	}

	/**
	 * Overwrites the item's raw progress with its whole-number share of totalSize. For example, 30
	 * of a total of 80 becomes "37". When totalSize is 0, every item keeps its raw value.
	 */
	private void updatePercent(GuideItem item) {
		if (totalSize != 0) {
			if (item.getProgress() != null) {
				item.setProgress(String.valueOf((int) ((float) Integer.valueOf(item.getProgress()).intValue() / this.totalSize * 100f)));
			}
		}
	}
	//创建一个位图
	public Bitmap createProgressBitmap(int size, int percent) {
		// Picks the background for percent and scales a copy of it to a height of screenWidth/5.3.
		// It then draws the text "percent%" at the largest size, counting down from 50, whose
		// "100%" width is less than f.
		this.loadBackground(percent);
		float wa = 1.0f;
		// wa is the smaller of the width and height ratios against 640x960, so the text limit
		// follows the tighter dimension. On 720x1280 the ratios are 1.125 and 1.333, so wa is
		// 1.125 and f = (30 + 171) * 0.5 = 100.5 for size 152.
		if ((screenWidth / 640.0F)
				< (screenHeight / 960.0F)) {
			wa = screenWidth / 640.0F;
		} else {
			wa = screenHeight / 960.0F;
		}
		float f = (30 + (int) (size * wa)) * 0.5F;
		// For a 200-pixel-high image on a 720-wide screen, ha = (720/5.3)/200 ≈ 135.85/200 ≈ 0.68.
		float ha = screenWidth / 5.3f / progressBitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(ha, ha);
		Bitmap bitmap = Bitmap.createBitmap(progressBitmap, 0, 0, progressBitmap.getWidth(), progressBitmap.getHeight(), matrix, true);
		Paint bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);//去锯齿
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(bitmap, 0.0F, 0.0F, bitmapPaint);
		Paint paint = new Paint();
		paint.setAntiAlias(true);//去锯齿
		paint.setColor(getResources().getColor(GuideColor.progressText));
		paint.setTextAlign(Paint.Align.CENTER);
		int cnt = 50;
		float width;
		// shrink the text size until "100%" fits
		while(true) {
			paint.setTextSize(cnt);
			width = paint.measureText("100%");
			// The loop ends because the measured width shrinks with text size and reaches 0 at
			// size 0, which is below any f (f is at least 15).
			if (width < f) {
				String str = percent + "%";
				// Both branches shift the text left of centre by a third of the "100%" width and
				// take the baseline from the bitmap's width, not its height. k is at least 25, so
				// any size under 25 puts the baseline at width/2 - 12. Sizes under 16 sit 2 pixels
				// further left and 1 pixel lower.
				if (cnt < 16) {
					int k = Math.max(25, cnt);
					canvas.drawText(str, bitmap.getWidth() / 2 - width / 3.0f - 3.0F, bitmap.getWidth() / 2 - k / 2, paint);
				} else {
					int k = Math.max(25, cnt);
					canvas.drawText(str, bitmap.getWidth() / 2 - width / 3.0f - 1.0F,bitmap.getWidth() / 2 - k / 2 - 1, paint);
				}
				break;
			}
			cnt--;
		}

		return bitmap;
	}

	private void loadBackground(int imagePos) {
		// Bands use inclusive upper bounds: 0–10, 11–20 and so on up to 81–90, then 91–99. Exactly
		// 100, and any value outside 0–100 including negatives, gets the full image.
		if ((imagePos >= 0) && (imagePos <= 10)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress10)).getBitmap();
		} else if ((imagePos > 10) && (imagePos <= 20)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress20)).getBitmap();
		} else if ((imagePos > 20) && (imagePos <= 30)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress30)).getBitmap();
		} else if ((imagePos > 30) && (imagePos <= 40)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress40)).getBitmap();
		} else if ((imagePos > 40) && (imagePos <= 50)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress50)).getBitmap();
		} else if ((imagePos > 50) && (imagePos <= 60)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress60)).getBitmap();
		} else if ((imagePos > 60) && (imagePos <= 70)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress70)).getBitmap();
		} else if ((imagePos > 70) && (imagePos <= 80)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress80)).getBitmap();
		} else if ((imagePos > 80) && (imagePos <= 90)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress90)).getBitmap();
		} else if ((imagePos > 90) && (imagePos < 100)) {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress99)).getBitmap();
		} else {
			progressBitmap = ((BitmapDrawable) getResources().getDrawable(GuideDrawable.progress100)).getBitmap();
		}
	}

	@Override
	public void finish() {
		// Together with onDestroy and onKeyDown, this closes a showing dialog whichever path ends
		// the activity.
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
		{
			this.loadingDialog.cancel();
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
		{
			this.loadingDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels a showing dialog, then finishes, and the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((this.loadingDialog != null) && (this.loadingDialog.isShowing()))
			{
				this.loadingDialog.cancel();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
