/*
 * Per-row record in the plugin settings list that ties a PluginInfo to the row view, its container
 * and its toggle. PluginToggleListener and PluginStateUpdater find rows by info key and state and
 * work the toggle through it. A null view makes the toggle listener skip the enable and disable
 * callbacks for rows whose state is not "yes".
 */
package cn.belrotor.launcher2.ui.ios;

import android.view.View;
import android.widget.RelativeLayout;

import cn.belrotor.ioslikeui.IosLikeToggleButton;

class PluginItemHolder {

    PluginItemHolder(PluginSettingActivity activity) {
        this.activity = activity;
    }

    public IosLikeToggleButton getToggle() {
        return toggle;
    }
    public void setView(View view) {
        this.view = view;
    }

    public void setContainer(RelativeLayout container) {
        this.container = container;
    }

    public void setToggle(IosLikeToggleButton toggle) {
        this.toggle = toggle;
    }

    public void setInfo(PluginInfo info){
        this.info = info;
    }

    final PluginSettingActivity activity;

    public PluginInfo getInfo() {
        return info;
    }

    public View getView() {
        return view;
    }

    public RelativeLayout getContainer() {
        return container;
    }

    private View view ;
    private RelativeLayout container ;
    private PluginInfo info ;
    private IosLikeToggleButton toggle ;
}
