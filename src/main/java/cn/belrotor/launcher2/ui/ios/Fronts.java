/*
 * Settings screen that fills an IosLikeListContainer with items ItemFactory builds from three
 * string-array resources. Item taps go to FrontsItemClickListener, which receives this activity.
 */
package cn.belrotor.launcher2.ui.ios;

import android.os.Handler;
import android.widget.Toast;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.launcher2.R;

public class Fronts extends AbsSettingsActivity {
    private Toast toast = null;
    private Handler handler = null;
	@Override
	protected void onCreateContent() {
        setTitle(R.string.label_fonts);

        final ItemFactory header = ItemFactory.create(this, R.array.font_sys, R.array.use_default_front);
        
        final IosLikeListContainer container = new IosLikeListContainer(this);
        container.setItems(header.getItems(R.array.font));
        addView(container);
        
	    container.getListView().setOnItemClickListener(new FrontsItemClickListener(this));	
	}

}
