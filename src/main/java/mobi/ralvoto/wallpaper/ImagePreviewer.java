/*
 * Full-screen wallpaper preview built on a three-page pager, where page 1 shows the current
 * wallpaper and pages 0 and 2 stand for the previous and next ones. Dragging toward a side page
 * asks the repository for that neighbour. When the swipe lands, the centre page takes over the
 * side page's image and the pager jumps back to page 1 without animation. Images arrive through
 * updateWallpaperBitmap, which accepts one only if it matches the pending index while a page is
 * waiting, and crops it to the page's shape. pendingIndex, pendingView and pendingDirection carry
 * the request state between the scroll callbacks and image delivery.
 */
package mobi.ralvoto.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import mobi.ralvoto.wallpaper.data.CategoryRepository;
import mobi.ralvoto.wallpaper.data.PageDirection;
import mobi.ralvoto.wallpaper.data.WallpaperInfo;

public class ImagePreviewer extends FrameLayout
  implements ViewPager.OnPageChangeListener, View.OnClickListener
{
  /**
   * Static, so every instance shares it; it is pointed at a fresh scratch bitmap for each crop.
   */
  private static final Canvas scratchCanvas = new Canvas();
  private final float touchSlop;
  private View progressLayout;
  private BottleImageView bottleView;
  private TextView progressText;
  private View infoPanel;
  private ViewPager viewPager;
  private PreviewPagerAdapter pagerAdapter;
  private View optionsPanel;
  private View downloadButton;
  private Context context;
  private Drawable defaultBackground;
  private WallpaperOnlineActivity host;
  private CategoryRepository category;
  private WallpaperInfo wallpaper;
  private int categoryId;
  private int wallpaperIndex;
  private int screenWidth;
  /**
   * 0 when the pending request is for the previous wallpaper, 2 for the next and 1 for the current
   * one, matching the page indexes.
   */
  private int pendingDirection;
  /**
   * Index returned by the last requestWallpaper call; an incoming bitmap is used only if its index
   * equals this.
   */
  private int pendingIndex;
  /**
   * Page waiting for a bitmap; null means no request is outstanding, and incoming bitmaps are then
   * dropped.
   */
  private View pendingView;
  /**
   * Set once a drag moves past the touch slop and cleared when a new drag starts, so an idle state
   * with this still false means the user tapped.
   */
  private boolean pageScrolled;
  boolean progressVisible = false;
  private Bitmap scratchBitmap = null;
  private Rect srcRect = new Rect();
  private Rect dstRect = new Rect();

  static {
    // draw scaled bitmaps filtered and without dithering
    scratchCanvas.setDrawFilter(new PaintFlagsDrawFilter(4, 2));
  }

  /**
   * The text fields come from info, but the download button state comes from this.wallpaper, so
   * callers must set that field first.
   */
  private void bindWallpaperInfo(WallpaperInfo info)
  {
    ((TextView)findViewById(Ids.nameText)).setText(info.name);
    ((TextView)findViewById(Ids.authorText)).setText(info.author);
    ((TextView)findViewById(Ids.sizeText)).setText(info.iconSize);
    ((TextView)findViewById(Ids.resolutionText)).setText(info.resolution);
    ((TextView)findViewById(Ids.downloadCountText)).setText(String.valueOf(info.downloadCount));
    this.downloadButton.setEnabled(this.wallpaper.isDownloadable());
    if (!this.wallpaper.isDownloadable())
    {
      ((TextView)findViewById(Ids.downloadButton)).setTextColor(this.context.getResources().getColor(ResIdsLayout.firstLayoutId));
      return;
    }
    ((TextView)findViewById(Ids.downloadButton)).setTextColor(this.context.getResources().getColor(ResIdsLayout.secondLayoutId));
  }

  /**
   * Does nothing if the full-size bitmap was never loaded or its reference has been cleared. The
   * host's cropImage is tried first; when it returns true, the wallpaper is marked applied and no
   * toast is shown here. Otherwise the bitmap is scaled to the wallpaper manager's desired minimum
   * size and set directly, and a success or failure toast follows.
   */
  final void applyWallpaper()
  {
    Bitmap bitmap;
    if ((this.wallpaper.originBitmap != null) && (this.wallpaper.originBitmap.get() != null))
      bitmap = (Bitmap)this.wallpaper.originBitmap.get();
    else
      bitmap = null;
    if (bitmap != null)
    {
      WallpaperManager wallpaperManager = (WallpaperManager)this.context.getSystemService("wallpaper");
      int minWidth = wallpaperManager.getDesiredMinimumWidth();
      int minHeight = wallpaperManager.getDesiredMinimumHeight();
      if (this.host.cropImage(this.wallpaper.originIconUrl, bitmap, minWidth, minHeight))
      {
        this.category.setApplied(this.wallpaper, true);
      }
      else
      {
        boolean success;
        try
        {
          // The scaling ignores aspect ratio: for example, a 1200x800 image with a desired size of
          // 960x800 is squeezed horizontally to 960x800.
          wallpaperManager.setBitmap(Bitmap.createScaledBitmap(bitmap, minWidth, minHeight, true));
          success = true;
        }
        catch (Exception e)
        {
          e.printStackTrace();
          success = false;
        }
        if (success)
          this.category.setApplied(this.wallpaper, true);
        int messageId;
        if (success)
          messageId = Strings.setWallpaperSucceeded;
        else
          messageId = Strings.setWallpaperFailed;
        Toast.makeText(this.context, messageId, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * applyWallpaper calls cropImage on this host, so the host must be set before applyWallpaper
   * runs.
   */
  protected void setHost(WallpaperOnlineActivity owner)
  {
    this.host = owner;
  }

  private void hideProgress() {
    if (this.progressVisible) {
      this.progressVisible = false;
      this.pagerAdapter.getPage(1).invalidate();
    }
  }

  /**
   * The layout must be inflated before any lookup, and defaultBackground must be loaded before
   * setupPager, which gives every page that background. The context must be an Activity, because
   * the screen width is read from its window manager.
   */
  public ImagePreviewer(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    this.defaultBackground = getResources().getDrawable(ResIdsDrawable.defaultIcon);
    LayoutInflater.from(context).inflate(LayoutIds.imagePreviewer, this, true);

    this.progressLayout = findViewById(Ids.progressLayout);
    this.bottleView = (BottleImageView)this.progressLayout.findViewById(Ids.bottleView);
    this.progressText = (TextView)this.progressLayout.findViewById(Ids.progressText);

    this.viewPager = (ViewPager)findViewById(Ids.viewPager);
    setupPager(context);

    this.infoPanel = findViewById(Ids.infoPanel);
    this.optionsPanel = findViewById(Ids.optionsPanel);
    this.downloadButton = findViewById(Ids.downloadButton);

    findViewById(Ids.backButton).setOnClickListener(this);
    findViewById(Ids.previewButton).setOnClickListener(this);
    findViewById(Ids.applyButton).setOnClickListener(this);
    findViewById(Ids.optionsButton).setOnClickListener(this);
    this.downloadButton.setOnClickListener(this);

    setOnClickListener(this);
    setBackgroundDrawable(this.defaultBackground);
    setVisibility(View.GONE);
    this.context = context;
    this.screenWidth = ((Activity)getContext()).getWindowManager().getDefaultDisplay().getWidth();
  }

  private void showProgress() {
    this.progressVisible = true;
    this.pagerAdapter.getPage(1).invalidate();
  }
  private void showOptions() {
    hideProgress();
    if (this.infoPanel.getVisibility() != View.VISIBLE)
      this.infoPanel.setVisibility(View.VISIBLE);
  }
  private void hideOptions() {
    if (this.infoPanel.getVisibility() != View.GONE) {
      this.infoPanel.setVisibility(View.GONE);
      if (this.optionsPanel.getVisibility() != View.GONE)
        this.optionsPanel.setVisibility(View.GONE);
    }
  }
  private void showLoading() {
    this.progressLayout.setVisibility(View.VISIBLE);
    this.bottleView.setProgress(0.0F);
  }
  private void hideLoading() {
    this.progressLayout.setVisibility(View.GONE);
    this.bottleView.setProgress(0.0F);
  }

  /**
   * Position 1 means the pager is back on the centre page, so the current wallpaper is read again
   * from the repository and bound. A side position means a swipe has completed. If that page's
   * image has not arrived yet, the pending request moves to page 1, which shows the default
   * background and the loading state until updateWallpaperBitmap fills it. Otherwise page 1 takes
   * over the side page's background.
   */
  @Override
  public void onPageSelected(int position)
  {
    View view = this.pagerAdapter.getPage(1);
    if(position == 1)
    {
      this.wallpaper = this.category.getWallpaper(this.categoryId, this.wallpaperIndex);
      bindWallpaperInfo(this.wallpaper);
    }else {
      if (this.pendingView != null) {
        showLoading();
        this.pendingView = view;
        view.setBackgroundDrawable(this.defaultBackground);
      } else {
        view.setBackgroundDrawable(this.pagerAdapter.getPage(position).getBackground());
      }
      // The requested neighbour becomes current, and jumping back to page 1 leaves a page free on
      // each side for the next swipe.
      this.wallpaperIndex = this.pendingIndex;
      this.viewPager.setCurrentItem(1, false);
    }
  }

  @Override
  public void onPageScrolled(int position, float offset, int offsetPixels)
  {
    // Continues only when dragging from page 1 by more than the slop (toward next), or when on
    // page 0 with less than the screen width minus the slop (toward previous). Example with width
    // 480 and slop 16: position 0 at 470 pixels returns, at 400 continues; position 1 at 10
    // returns, at 40 continues; position 2 always returns.
    if(((position != 1) || (Math.abs(offsetPixels) <= this.touchSlop))
            && ((position != 0) || (Math.abs(offsetPixels) >= this.screenWidth - this.touchSlop)))return;
    this.pageScrolled = true;
    if (this.optionsPanel.getVisibility() == View.VISIBLE)
      this.optionsPanel.setVisibility(View.GONE);
    if (position == 0)
    {
      // pendingDirection stops repeated scroll callbacks within one drag from requesting the same
      // neighbour again.
      if (this.pendingDirection != 0) {
        this.pendingIndex = this.category.requestWallpaper(this.categoryId, this.wallpaperIndex, PageDirection.PREVIOUS);
        this.pendingView = this.pagerAdapter.getPage(0);
        this.pendingDirection = 0;
      }
    }else if (this.pendingDirection != 2) {
      this.pendingIndex = this.category.requestWallpaper(this.categoryId, this.wallpaperIndex, PageDirection.NEXT);
      this.pendingView = this.pagerAdapter.getPage(2);
      this.pendingDirection = 2;
    }
  }

  /**
   * Bitmaps for another category are logged and dropped. So are bitmaps whose index is not the
   * pending one, or that arrive when no page is waiting.
   */
  void updateWallpaperBitmap(int categoryId, int wallpaperIndex, Bitmap bitmap) {
    if (this.categoryId == categoryId) {
      if (this.pendingIndex == wallpaperIndex && this.pendingView != null) {
        if (bitmap != null) {
          int viewWidth = this.pendingView.getWidth();
          int viewHeight = this.pendingView.getHeight();
          int bitmapWidth = bitmap.getWidth();
          int bitmapHeight = bitmap.getHeight();
          // Created anew at the view size for each image, since a page keeps showing it. If memory
          // runs out, the uncropped bitmap is used.
          this.scratchBitmap = null;
            try {
              this.scratchBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            }
            catch (OutOfMemoryError e) {
              e.printStackTrace();
            }
          if (this.scratchBitmap != null) {
            int srcWidth;
            int srcLeft;
            int srcTop;

            // crop the centre of the bitmap to the view's aspect ratio
            if (viewWidth * bitmapHeight < bitmapWidth * viewHeight) {
              // Example: a 480x800 page and a 960x800 bitmap give 384000 < 768000, so the bitmap
              // is relatively wider; srcWidth is 480, srcLeft is 240 and srcTop is 0, taking
              // columns 240 to 720.
              srcWidth = bitmapHeight * viewWidth / viewHeight;
              // The shift binds more loosely than the subtraction, so this halves the difference.
              srcLeft = bitmapWidth - srcWidth >> 1;
              srcTop = 0;
            }else{
              int srcHeight = bitmapWidth * viewHeight / viewWidth;
              srcLeft = 0;
              srcTop = bitmapHeight - srcHeight >> 1;
              // bitmapHeight now holds the cropped height, so the source rectangle below can use
              // it in both branches.
              bitmapHeight = srcHeight;
              srcWidth = bitmapWidth;
            }
            scratchCanvas.setBitmap(this.scratchBitmap);
            this.srcRect.set(srcLeft, srcTop, srcWidth + srcLeft, bitmapHeight + srcTop);
            this.dstRect.set(0, 0, viewWidth, viewHeight);
            scratchCanvas.drawBitmap(bitmap, this.srcRect, this.dstRect, null);
            bitmap = this.scratchBitmap;
          }
          this.pendingView.setBackgroundDrawable(new BitmapDrawable(bitmap));
          // The loaded image can now be saved: the download button follows.
          bindWallpaperInfo(this.wallpaper);
        }
        else if (this.pendingDirection == 1) {
          // A failed load raises a dialog only for the current wallpaper; a failure for a
          // neighbour just ends the loading state.
          DialogHelper.showDialog(getContext(), Strings.loadFailedTitle, Strings.loadFailedMessage, null);
        }
        // Whether or not an image arrived, the request is over, so later bitmaps for it are
        // ignored.
        hideLoading();
        this.pendingView = null;
      }
    }
    else {
      Log.e("ImagePreviewer", "updateWallpaperBitmap : Wrong categoryId");
    }
  }

  /**
   * Returns true when it handled the action, either by bringing back the info panel or by hiding a
   * visible previewer. False means the previewer was already hidden, which leaves the action to
   * the caller.
   */
  public boolean dismissPanel()
  {
    if (this.infoPanel.getVisibility() != View.VISIBLE)
    {
      showOptions();
    }
    else
    {
      if (getVisibility() == View.GONE)
        return false;
      setVisibility(View.GONE);
    }
    return true;
  }

  @Override
  public void onPageScrollStateChanged(int state)
  {
    hideProgress();
    // State 0 is idle: a gesture without a real drag toggles the panels.
    if(state == 0) {
      if (!this.pageScrolled) {
        if (this.infoPanel.getVisibility() == View.GONE) {
          showOptions();
        } else {
          hideOptions();
        }
      }else{
        // After a swipe: if nothing is pending and the centre page still shows the default
        // background, its image is requested now and the loading state is shown. A pending request
        // for a page other than the centre one is abandoned.
        View view = this.pagerAdapter.getPage(1);
        if(this.pendingView == null)
        {
          if(view.getBackground() == this.defaultBackground)
          {
            this.pendingIndex = this.category.requestWallpaper(this.categoryId, this.wallpaperIndex, PageDirection.CURRENT);
            showLoading();
            this.pendingView = this.pagerAdapter.getPage(1);
            this.pendingDirection = 1;
          }
        }else if(this.pendingView != view){
          this.pendingView = null;
          hideLoading();
        }
        // The state then points at the current page, and both side pages return to the default
        // background, so the next swipe starts from a blank neighbour.
        this.pendingDirection = 1;
        this.pagerAdapter.getPage(0).setBackgroundDrawable(this.defaultBackground);
        this.pagerAdapter.getPage(2).setBackgroundDrawable(this.defaultBackground);
      }
    }
    else if(state == 1)
    {
      this.pageScrolled = false;
    }
  }

  public void updateProgress(int progress)
  {
    // Example: 45 sets the bottle to 0.45 and the text to "45 %".
    this.bottleView.setProgress(progress / 100.0F);
    this.progressText.setText(String.valueOf(progress) + " %");
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == Ids.backButton)
      ((Activity)getContext()).onBackPressed();
    else if(id == Ids.previewButton){
      // Preview and apply need the full-size bitmap and do nothing until it is loaded and still
      // referenced.
      if (this.wallpaper.originBitmap == null || this.wallpaper.originBitmap.get() == null) return;
      this.optionsPanel.setVisibility(View.GONE);
      showProgress();
      hideOptions();
    }
    else if(id == Ids.applyButton){
      if (this.wallpaper.originBitmap == null || this.wallpaper.originBitmap.get() == null) return;
      Toast.makeText(this.context, Strings.settingWallpaper, Toast.LENGTH_SHORT).show();
      // Posting defers the apply step until after this click has been handled.
      post(new ApplyRunnable(this));
    }
    else if(id == Ids.optionsButton){
      if (this.optionsPanel.getVisibility() == View.GONE)
        this.optionsPanel.setVisibility(View.VISIBLE);
      else
        this.optionsPanel.setVisibility(View.GONE);
    }
    else if(id == Ids.downloadButton)
      this.wallpaper.download(getContext());
  }

  /**
   * Side pages are reset, and page 1 becomes the pending page for a CURRENT request. The loading
   * state shows only when the wallpaper has no origin bitmap reference yet.
   */
  public void setInfo(CategoryRepository category, int categoryId, int index, WallpaperInfo info)
  {
    showOptions();
    this.pagerAdapter.getPage(0).setBackgroundDrawable(this.defaultBackground);
    this.pagerAdapter.getPage(2).setBackgroundDrawable(this.defaultBackground);
    this.pendingView = this.pagerAdapter.getPage(1);
    this.wallpaperIndex = index;
    this.pendingDirection = 1;
    hideLoading();
    if (info.originBitmap == null ){
      this.pagerAdapter.getPage(1).setBackgroundDrawable(null);
      showLoading();
    }
    // The request uses the arguments, because the category and categoryId fields are assigned only
    // after this call.
    this.pendingIndex = category.requestWallpaper(categoryId, index, PageDirection.CURRENT);
    this.category = category;
    // Must be set before bindWallpaperInfo, which reads the download state from this field.
    this.wallpaper = info;
    bindWallpaperInfo(info);
    this.categoryId = categoryId;
    this.optionsPanel.setVisibility(View.GONE);
    String title = this.category.getCategoryName(this.categoryId);
    ((TextView)findViewById(Ids.categoryTitleText)).setText(title);
    this.viewPager.setCurrentItem(1, false);
  }

  public void setupPager(Context context)
  {
    List pages = new ArrayList();
    for (int i = 0; i < 3; i++) {
      PreviewView preview = new PreviewView(this, context);
      preview.setBackgroundDrawable(this.defaultBackground);
      // Pages are added in order previous, current, next, which the page indexes 0, 1 and 2 used
      // throughout rely on.
      preview.setTag(Integer.valueOf(-1));
      pages.add(preview);
    }
    this.pagerAdapter = new PreviewPagerAdapter(this, pages);
    this.viewPager.setAdapter(this.pagerAdapter);
    this.viewPager.setOnPageChangeListener(this);
  }
}
