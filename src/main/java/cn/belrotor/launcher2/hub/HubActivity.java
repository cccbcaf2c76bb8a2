/*
 * Builds the hub screen from four stacked list sections: notifications, theme and wallpaper,
 * settings, and about. Each section has its own item click listener, and those listeners call back
 * into the open methods here. The notification section shows a badge with the unread note count,
 * rebuilt on every resume so reads made in the message list show up on return. A RESULT_OK reply
 * to request code 1 closes the hub.
 */
package cn.belrotor.launcher2.hub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import cn.belrotor.ioslikeui.AbsSettingsActivity;
import cn.belrotor.ioslikeui.IosLikeListContainer;
import cn.belrotor.ioslikeui.ItemFactory;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherApplication;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.IosLikeSettingActivity;
import cn.belrotor.launcher2.ui.ios.PluginSettingActivity;
import cn.belrotor.launcher2.util.BadgeIconFactory;

public class HubActivity extends AbsSettingsActivity {

  /**
   * Holds only the notification section, so onResume can replace its badge; it stays null until
   * initViews runs.
   */
  IosLikeListContainer listContainer;

  @Override
  protected void initViews() {
    LauncherApplication app =
      (LauncherApplication) getApplication();
    Launcher launcher = app.getLauncher();

    setTitle(R.string.app_name_hub);
    // One factory built from the begin and end arrays loads the items of every section below.
    ItemFactory itemFactory = ItemFactory.create(this,
      R.array.settings_begin,
      R.array.settings_end);

    // push notification
    IosLikeListContainer container = new IosLikeListContainer(this);
    container.setItems(itemFactory.loadItems(R.array.hub_notification));
    container.setNoticeImages(buildNoticeImage());
    container.getListView().setOnItemClickListener(new NotificationItemClickListener(this));
    addView(container);
    // Only this first container is remembered; the later sections reuse the local variable and are
    // not refreshed.
    listContainer = container;

    // theme and wallpaper
    container = new IosLikeListContainer(this);
    container.setItems(itemFactory.loadItems(R.array.hub_theme));
    container.getListView().setOnItemClickListener(new ThemeItemClickListener(this, launcher));
    addView(container);

    // settings
    container = new IosLikeListContainer(this);
    container.setItems(itemFactory.loadItems(R.array.hub_setting));
    container.getListView().setOnItemClickListener(new SettingItemClickListener(this));
    addView(container);

    container = new IosLikeListContainer(this);
    container.setItems(itemFactory.loadItems(R.array.hub_aboutus));
    container.getListView().setOnItemClickListener(new LauncherItemClickListener(this, launcher));
    addView(container);

  }

  final void openIosLikeSetting() {
    Intent settings = new Intent(this, IosLikeSettingActivity.class);
    startActivity(settings);
  }

  final void openPushMessages() {
    Intent intent = new Intent(this, PushMsgActivity.class);
    startActivity(intent);
  }

  final void openPluginSetting() {
    Intent settings = new Intent(this, PluginSettingActivity.class);
    startActivity(settings);
  }
  /**
   * Counts unread notes for category "0" and turns the count into a badge drawable. The width and
   * height stay 0 unless pad mode is on and the "isPhone" preference "phonevaleus" is true. In
   * that case they come from the "NoticeImage" preferences.
   */
  public Drawable buildNoticeImage() {
    int h=0, w=0;
    NoteManager n = new NoteManager(HubActivity.this);
    int unreadCount=0;
    if(n!=null&&n.getUnreadNotes("0")!=null){
       unreadCount=n.getUnreadNotes("0").size();
    }

    if(LauncherConfig.padMode){
      SharedPreferences  sharedPreferences2 =getSharedPreferences("isPhone",Context.MODE_PRIVATE);
      if(sharedPreferences2.getBoolean("phonevaleus",false)){
        SharedPreferences NoticeImage =getSharedPreferences("NoticeImage",Context.MODE_PRIVATE);
        // The keys "witdth" and "Height" are read exactly as spelled, so whatever stores them must
        // use the same keys.
        w=NoticeImage.getInt("witdth",0);
        h=NoticeImage.getInt("Height",0);
      }
    }


    return BadgeIconFactory.createBadgeDrawable(this,unreadCount,w,h);

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 is the one the theme listener uses to start the wallpaper screen, so a
    // successful wallpaper choice finishes the hub.
    if(resultCode==RESULT_OK){
      switch (requestCode){
        case 1:finish();break;
      }
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Skips the refresh when initViews has not yet stored the notification container.
    if(listContainer!=null){
      listContainer.setNoticeImages(buildNoticeImage());
    }
  }
}
