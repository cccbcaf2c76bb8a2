/*
 * Lets the user pick a new icon for one shortcut from three sources (the current theme, an
 * application's icon, or the system gallery) and returns it to the caller. setupContent builds two
 * tappable lists from XML and reads the ShortcutInfo parcel from the launching intent. onItemClick
 * starts the chosen picker with a request code that names the source. onActivityResult then does
 * one of two things. If the icon designer started this screen, it forwards the picker's intent
 * unchanged. Otherwise it loads the bitmap, posts it to LauncherModel and returns the updated
 * ShortcutInfo. A result can only be handled after setupContent has filled extras and
 * shortcutInfo.
 */
package cn.belrotor.launcher2.ui.ios;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.data.AppDataManager;
import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.ioslikeui.SettingItem;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LauncherModel;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ShortcutInfo;
import cn.belrotor.launcher2.TraversalMode;
import cn.belrotor.lib.IconComposer;
import cn.belrotor.lib.ScaleMode;

import java.util.ArrayList;
import java.util.List;

public class IosLikeIconOriginalIconActivity extends AbsSettingsActivity implements AdapterView.OnItemClickListener {

    /**
     * Extras of the launching intent, kept so that onActivityResult can read them later.
     */
    private Bundle extras;
    
    /**
     * Raw list handed to AppDataManager.setApps in setupContent.
     */
    ArrayList appList = new ArrayList();

    /**
     * Supplies the mask bitmap (slot 5) used when a gallery image is composed under the base
     * theme.
     */
    AppDataManager appDataManager;
    int iconSize;
    int iconWidth;

    /**
     * The shortcut being edited. It comes from the "icon_shortcut_info" extra, receives the new
     * bitmap and goes back to the caller in the result.
     */
    private ShortcutInfo shortcutInfo;
    @Override
    public void setupContent() {
        LauncherConfig config = LauncherConfig.getInstance(this);
        iconSize = config.iconSize;
        iconWidth = config.iconWidth;
        setTitle(R.string.icon_original_icon_title);
        ItemFactory factory = ItemFactory.create(this, R.xml.tab_common_normal, R.xml.params_default);

        IosLikeListContainer container;
        List items;
        container = new IosLikeListContainer(this);
        items = factory.getItems(R.xml.index_icon_original);
        container.setItems(items);
        addView(container);
        // Both containers share this activity as their click listener, so onItemClick tells taps
        // apart only by item key, not by which list was tapped.
        container.getListView().setOnItemClickListener(this);

        container = new IosLikeListContainer(this);
        items = factory.getItems(R.xml.setting_currenttheme);
        container.setItems(items);
        addView(container);
        container.getListView().setOnItemClickListener(this);

        appDataManager = AppDataManager.getInstance(this);
        appDataManager.setApps(appList);

        Intent intent = getIntent();
        extras = intent.getExtras();
        shortcutInfo = extras.getParcelable("icon_shortcut_info");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            String uriPath = null;

            extras.getString("caller");
            // getCallingActivity is non-null only when this activity was started with
            // startActivityForResult.
            String callingActivityName = this.getCallingActivity().getClassName();
            // For the designer, the picker's data goes back untouched, with the request code added
            // under "request" so the designer knows which source produced it.
            if(callingActivityName != null && callingActivityName.equals(IosLikeIconDesignerActivity.class.getName())){
                data.putExtra("request", requestCode);
                setResult(RESULT_OK,data);
                finish();
            }else{
                Bitmap bm = null;
                // Request codes match those set in onItemClick: 1 carries a theme key, 6 an
                // application icon key, and 2 a content URI. The type argument passed to
                // IconLoader (0, 1 or 2) names the same source. Any other code leaves bm and
                // uriPath null.
                switch (requestCode) {
                    case 1:
                        String originalIconApkKey = data.getStringExtra("current_theme_key");
                        bm = IconLoader.loadIconByType(this, originalIconApkKey, 0);
                        uriPath = IconLoader.buildUri(originalIconApkKey, 0);
                        break;
                    case 6:
                        String applicationIconKey = data.getStringExtra("application_icon_key");
                        bm = IconLoader.loadIconByType(this, applicationIconKey, 1);
                        uriPath = IconLoader.buildUri(applicationIconKey, 1);
                        break;
                    case 2:
                        Uri originalUri = data.getData();
                        bm = IconLoader.loadIconByType(this, originalUri.toString(), 2);
                        uriPath = IconLoader.buildUri(originalUri.toString(), 2);
                        // Only gallery images get this step under the base theme: they are centred
                        // at the configured icon size and width and cut with mask slot 5. Theme
                        // and application icons are used as loaded.
                        if(LauncherModel.baseThemeEnabled){
                            LauncherConfig config = LauncherConfig.getInstance(this);
                            ScaleMode scaling = ScaleMode.CENTER;
                            Bitmap iconMask = appDataManager.getBitmap(5);
                            bm = IconComposer.compose(bm, config.iconSize, config.iconWidth, scaling, null, iconMask, null, null);
                        }
                        break;
                }
                // Item type 1 is the only case that posts with custom set to false.
                boolean custom = shortcutInfo.getItemType() != 1;

                LauncherModel.postCustomIconDelegate(this, shortcutInfo.getItemId(), bm, uriPath, custom);
                // The custom path extra is only added when baseThemeEnabled is off.
                if(!LauncherModel.baseThemeEnabled){
                    data.putExtra("icon_shortcut_custom_path", uriPath);
                }

                // The bitmap is stored on the parcel itself, so the caller receives the new icon
                // inside "icon_shortcut_info".
                shortcutInfo.setIcon(bm);
                data.putExtra("icon_shortcut_info", shortcutInfo);
                data.putExtra("apply_rules_value_key", TraversalMode.TRAVERSAL_ASSIGNED_VIEW);
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SettingItem item = (SettingItem) parent.getItemAtPosition(position);
        String key = item.getKey();
        Intent data = new Intent();
        // request code tells onActivityResult where the icon came from
        int type = 0;
        if ("current_theme".equals(key)) {
            data.setClass(this, IosLikeIconCurrentThemeActivity.class);
            type = 1;
        } else if ("application_icon".equals(key)) {
            data.setClass(this, IosLikeIconApplicationIconActivity.class);
            type = 6;
        } else if ("system_gallery".equals(key)) {
            data.setType("image/*");
            data.setAction(Intent.ACTION_GET_CONTENT);
            type = 2;
        }
        startActivityForResult(data, type);
    }
}
