/*
 * Task-switch bar that builds one toggle view per class name in LauncherConfig.switchNames, in
 * that order, and draws a background bitmap centred behind them. Names are matched against six
 * known switch classes; any other name throws RuntimeException while the layout is being
 * constructed.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cn.belrotor.launcher2.util.BitmapLoader;

public class SwitchbarLayout extends TaskSwitchLayout {
    
    private Bitmap background;
    
    public SwitchbarLayout(Context context, AttributeSet attrs) {
        
        super(context, attrs);

        // Loaded once here; dispatchDraw uses it on every frame and expects it to be non-null.
        background = BitmapLoader.load(getResources(), R.drawable.switchbar_background);
        
        addSwitches(context);
    }

    private void addSwitches(Context context) {

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        
        int margin = context.getResources().getDimensionPixelSize(
                R.dimen.task_switch_margin);
        
        // A single params object with equal margins on all four sides is shared by every switch
        // view.
        param.setMargins(margin, margin, margin, margin);
        
        for (String className : LauncherConfig.getInstance(context).switchNames) {
            
            View v;
            if (AutoRotateLockSwitch.class.getName().equals(className)) {
                v = new AutoRotateLockSwitch(context, null);
            } else if (WifiToggle.class.getName().equals(className)) {
                v = new WifiToggle(context, null);
            } else if (BlueToothSwitch.class.getName().equals(className)) {
                v = new BlueToothSwitch(context, null);
            } else if (GprsToggle.class.getName().equals(className)) {
                v = new GprsToggle(context, null);
            } else if (BrightnessSwitch.class.getName().equals(className)) {
                v = new BrightnessSwitch(context, null);
            } else if (SoundSwitch.class.getName().equals(className)) {
                v = new SoundSwitch(context, null);
            } else {
                throw new RuntimeException("unknown switch type of " + className);
            }
            v.setLayoutParams(param);
            addView(v);
        }
    }
    
    @Override
    public void dispatchDraw(Canvas canvas) {

        // Drawn before the children so they paint on top, centred with integer division: a
        // 100-pixel-wide view and a 60-pixel bitmap give x = 20.
        canvas.drawBitmap(background,
                (getWidth() - background.getWidth()) / 2,
                (getHeight() - background.getHeight()) / 2,
                null);
        super.dispatchDraw(canvas);
    }
}
