/*
 * Switch-bar image that shows and cycles the ringer mode through RingerModeHelper. updateState
 * redraws from the current mode, and performAction changes the mode and then redraws.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.RingerModeHelper;

public class SoundSwitch extends ImageView implements SwitchView {

    public SoundSwitch(Context context, AttributeSet attrset) {

        super(context, attrset);
    }

    private void updateIcon() {

        // Any other value leaves the image unchanged.
        switch (RingerModeHelper.getRingerMode(getContext())) {

            case AudioManager.RINGER_MODE_SILENT:
                setImageResource(R.drawable.switch_silent);
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                setImageResource(R.drawable.switch_normal);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                setImageResource(R.drawable.switch_vibrate);
                break;
        }
    }

    @Override
    public void updateState() {

        updateIcon();
    }

    @Override
    public void cleanUp() {

    }

    public void onPause() {


    }

    public void onStop() {

    }
    
    @Override
    public void performAction() {
        DebugLog.log("event", "power_switch: sound");
        
        // Silent and normal both turn vibrate on; vibrate is left with setVibrateMode(false), and
        // RingerModeHelper decides the mode that follows.
        switch (RingerModeHelper.getRingerMode(getContext())) {
            case AudioManager.RINGER_MODE_SILENT:
            case AudioManager.RINGER_MODE_NORMAL:
                RingerModeHelper.setVibrateMode(getContext(), true);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                RingerModeHelper.setVibrateMode(getContext(), false);
                break;
        }
        
        updateIcon();
    }
}
