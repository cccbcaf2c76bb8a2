/*
 * Guide screen that shows a gallery backed by a GuideAdapter with no items, plus an OK button that
 * blinks on start and passes touches and clicks to the guide listeners.
 */
package cn.belrotor.launcher2;

import android.app.Activity;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.Gallery;

public class GuidedFollower extends Activity {

    static final int emptyItems[] = new int[0];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_guided_follower);

        GuideAdapter ga = new GuideAdapter(this, this, emptyItems);

        final Gallery gallery = (Gallery) findViewById(R.id.gallery_guide);
        gallery.setAdapter(ga);

        // highlight fades from half to full opacity over 200 ms and plays twice, and it goes to
        // the touch listener; animationDlg dims the button from full to half opacity five times
        // and stays dimmed afterwards.
        AlphaAnimation highlight = new AlphaAnimation(0.5F, 1.0F);
        highlight.setDuration(200);
        highlight.setRepeatCount(1);
        highlight.setRepeatMode(Animation.RESTART);

        AlphaAnimation animationDlg = new AlphaAnimation(1.0F, 0.5F);
        animationDlg.setDuration(200);
        animationDlg.setFillAfter(true);
        animationDlg.setRepeatCount(4);
        animationDlg.setRepeatMode(Animation.RESTART);

        final Button okButton = (Button) findViewById(R.id.btn_ok_guide);
        okButton.setOnTouchListener(new GuideTouchListener(this, highlight, animationDlg));

        okButton.setOnClickListener(new GuideClickListener(this));
        okButton.startAnimation(animationDlg);
    }
}
