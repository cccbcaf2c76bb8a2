/*
 * Shows a full-screen detail page for the URL passed in the GuideKeys.EXTRA_DETAIL intent extra.
 * onCreate measures the screen and derives margins for the touch image and the loading spinner
 * from its size. It then starts the spinner animation and hands the URL and a GuideLoader to a
 * DetailLoadTask running on a new thread. The back key closes the page.
 */
package mobi.ralvoto.guide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.ralvoto.guide.common.GuideKeys;
import mobi.ralvoto.guide.common.GuideLoader;

public class Detail_Activity extends Activity {
	Bitmap bitmap;
	ImageView loadingImage;
	TextView titleView;
	ImageView touchImage;
	LinearLayout layout;
	Handler handler = new DetailHandler(this);
	private int screenHeight;
	private int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(GuideLayout.detail);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth= dm.widthPixels;
		screenHeight=dm.heightPixels;
		String url = getIntent().getStringExtra(GuideKeys.EXTRA_DETAIL);
		GuideLoader loader = new GuideLoader(this);

		layout = (LinearLayout) findViewById(GuideId.detailContainer);
// Must run before the next line, because layoutViews is what assigns loadingImage; reading its
// background first would throw NullPointerException.
layoutViews();
		((AnimationDrawable) this.loadingImage.getBackground()).start();

		// The load runs on its own Thread, not the UI thread; the task receives this activity.
		Runnable runnable = new DetailLoadTask(this, loader, url);
		Thread thread = new Thread(runnable);
		thread.start();
		this.touchImage.setOnTouchListener(new DetailTouchListener(this));
	}
	

	private void layoutViews() {
		this.titleView = (TextView) findViewById(GuideId.detailTitle);
		this.loadingImage = (ImageView) findViewById(GuideId.detailLoading);
		int barHeight=(int) (screenWidth/12.3f);
		int buttonHeight=(int) (screenHeight/6.4f);
		this.touchImage = (ImageView) findViewById(GuideId.detailTouch);
		LinearLayout.LayoutParams touchImageParams=(LinearLayout.LayoutParams) this.touchImage.getLayoutParams();
		// buttonHeight is screenHeight/6.4. An 800-pixel-high screen gives 125, so the margins are
		// 125/2-15 = 47 top and bottom. A 480-pixel screen gives 75, which is under 80, so the
		// margins are 75/2-28 = 9. Below 56 that subtraction would go negative, so the margins are
		// zeroed instead.
		if(buttonHeight<80){
			if(buttonHeight/2-28<0){
				touchImageParams.setMargins(0, 0,0,0);
			}else{
				touchImageParams.setMargins(0, buttonHeight/2-28,0,buttonHeight/2-28);
			}
		}else{
			touchImageParams.setMargins(0,buttonHeight/2-15, 0,buttonHeight/2-15);
		}
		
		this.touchImage.setLayoutParams(touchImageParams);
		LinearLayout.LayoutParams loadingImageParams=(LinearLayout.LayoutParams) this.loadingImage.getLayoutParams();
		// Sets the top margin to half the screen height less 40 pixels, e.g. 400 on an
		// 880-pixel-high screen.
		loadingImageParams.setMargins(0,screenHeight/2-40, 0, 0);
		this.loadingImage.setLayoutParams(loadingImageParams);	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but the event is still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
