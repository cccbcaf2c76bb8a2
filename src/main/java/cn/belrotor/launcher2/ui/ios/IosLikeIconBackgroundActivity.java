/*
 * Shows a grid of the icon backgrounds that AppDataManager loads into backgroundList, so the icon
 * designer can pick one. initContent fills the list before it builds the grid, its adapter and its
 * click listener. It presets a cancelled result, so leaving without a pick returns RESULT_CANCELED
 * with the launching intent.
 */
package cn.belrotor.launcher2.ui.ios;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.GridView;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.launcher2.R;

import java.util.ArrayList;

public class IosLikeIconBackgroundActivity extends AbsSettingsActivity {
    Intent intent;
    AppDataManager iconManager;
    ArrayList<String> backgroundList = new ArrayList<String>();
    
    @Override
	public void initContent() {
        setTitle(R.string.ios_like_icon_backgound_title);
        
        this.intent = this.getIntent();
        this.iconManager = AppDataManager.getInstance(this);
        
        this.iconManager.loadBackgrounds(this.backgroundList);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        GridView myCustomGrid = (GridView) inflater.inflate(R.layout.ios_like_ui_grid_view, null);
        IconBackgroundAdapter iba = new IconBackgroundAdapter(this, this);
        myCustomGrid.setAdapter(iba);
        myCustomGrid.setOnItemClickListener(new IconBackgroundItemClickListener(this));
        
        this.addLinearView(myCustomGrid);
        
        this.setResult(Activity.RESULT_CANCELED, intent);
    }	
}
