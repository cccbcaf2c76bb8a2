/*
 * Shows a grid of theme icons, loaded by AppDataManager into themeList, so the icon designer can
 * pick one. The list is filled before the ThemeIconAdapter is created. The result is preset to
 * RESULT_CANCELED with the launching intent, so backing out gives the designer nothing to apply.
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

public class IosLikeIconCurrentThemeActivity extends AbsSettingsActivity {
    Intent intent;
    AppDataManager iconManager;
    ArrayList themeList = new ArrayList();
    
    @Override
	public void initContent() {
        this.setTitle(R.string.ios_like_icon_current_theme_title);

        intent = this.getIntent();
        
        iconManager = AppDataManager.getInstance(this);
        iconManager.loadThemeIcons(this.themeList);
        
        LayoutInflater inflater = LayoutInflater.from(this);
        GridView myCustomGrid = (GridView) inflater.inflate(R.layout.ios_like_ui_grid_view, null);
        ThemeIconAdapter iba = new ThemeIconAdapter(this, this);
        myCustomGrid.setAdapter(iba);
        myCustomGrid.setOnItemClickListener(new ThemeItemClickListener(this));
        
        this.addLinearView(myCustomGrid);
        
        this.setResult(Activity.RESULT_CANCELED, intent);
    }
}
