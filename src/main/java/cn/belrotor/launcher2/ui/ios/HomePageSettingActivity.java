/*
 * Shows the home-page settings list from home_page_setting_array, with clicks delegated to
 * HomePageSettingItemClickListener, which receives this activity. It also offers package-visible
 * helpers to log a clicked item name and to open HomePageEditActivity.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.util.Log;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.launcher2.R;

public class HomePageSettingActivity extends AbsSettingsActivity{

	@Override
	protected void setupContent() {
		setTitle(R.string.home_page_setting_title);
		ItemFactory itemFactory = ItemFactory.create(this,
				R.layout.item_setting_entry_layout,
				R.layout.item_setting_radio_layout);
		IosLikeListContainer listView = new IosLikeListContainer(this);
		listView.setItems(itemFactory.loadItems(R.array.home_page_setting_array));
		listView.getListView().setOnItemClickListener(new HomePageSettingItemClickListener(this));
		addView(listView);
	}
	
	void logHomePageClick(String clickItem){
		// A null item name is skipped, so nothing is logged for it.
		if(clickItem != null){
			Log.d("jordan","==============>");
			Log.d("jordan","home page click: "+clickItem);
			Log.d("jordan","<==============");
		}
	}
	final void openEditPage(){
		Intent intent = new Intent(this,HomePageEditActivity.class);
		// If starting the edit screen throws, the exception is printed and this screen stays open.
		try{
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
