/*
 * Test screen for the wallpaper API. Each button cancels whatever load is running and starts a new
 * background task, and the page load reads its page number from a text field. Only one load task
 * is tracked at a time in currentTask, while downloads use a separate slot, so starting a new load
 * does not cancel them. Once wallpaperList holds entries, the options menu lists them with their
 * index as item id. Picking one downloads the image at the list's base URL plus the entry's path.
 */
package mobi.ralvoto.wallpaper;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import mobi.ralvoto.wallpaper.net.ImageDownloader;
import mobi.ralvoto.wallpaper.api.WallpaperDetail;
import mobi.ralvoto.wallpaper.api.WallpaperEntry;
import mobi.ralvoto.wallpaper.api.WallpaperList;

public class APITest extends Activity implements View.OnClickListener
{
  private EditText pageInput;
  EditText statusView;
  WallpaperList wallpaperList;
  WallpaperDetail wallpaperDetail;
  /**
   * Kept apart from currentTask; a new download cancels only the previous download.
   */
  AsyncTask downloadTask;
  private AsyncTask currentTask;

  private void initViews()
  {
    // The image downloader is initialised before any listener is attached, so no button can start
    // a task before it is ready.
    ImageDownloader.init(getBaseContext());
    findViewById(Ids.loadCategoriesButton).setOnClickListener(this);
    findViewById(Ids.loadWallpapersButton).setOnClickListener(this);
    findViewById(Ids.loadRecommendedButton).setOnClickListener(this);
    findViewById(Ids.loadPageButton).setOnClickListener(this);
    statusView = (EditText)findViewById(Ids.statusText);
    pageInput = (EditText)findViewById(Ids.pageInput);
  }

  private void downloadWallpaper(String url) {
    if (downloadTask != null) {
      this.downloadTask.cancel(true);
      this.downloadTask = null;
    }
    Toast.makeText(getBaseContext(), "download " + url, Toast.LENGTH_SHORT).show();
    DownloadTask task = new DownloadTask(this);
    task.execute(new String[] { url });
    this.downloadTask = task;
  }

  private void cancelCurrentTask() {
    if (this.currentTask != null) {
      this.currentTask.cancel(true);
      this.currentTask = null;
      // The status text and the loaded results are reset only when a task was actually running;
      // with nothing running they stay as they are.
      this.statusView.setText("waitting...");
      this.wallpaperList = null;
      this.wallpaperDetail = null;
    }
  }

  private void loadCategories() {
    cancelCurrentTask();
    this.currentTask = new CategoryLoadTask(this);
    this.currentTask.execute();
  }

  private void loadWallpapers() {
    cancelCurrentTask();
    this.currentTask = new WallpaperLoadTask(this);
    this.currentTask.execute();
  }

  private void loadRecommended() {
    cancelCurrentTask();
    this.currentTask = new ListLoadTask(this);
    this.currentTask.execute();
  }

  private void loadPage() {
    cancelCurrentTask();
    AsyncTask pageTask = new PageLoadTask(this);
    int page = 0;
    try {
      page = Integer.parseInt(this.pageInput.getText().toString());
    }
    catch (NumberFormatException e) {
      // invalid input keeps page 0
    }
    // Three Integer arguments are passed in this order, and only the first comes from the user.
    pageTask.execute(Integer.valueOf(page), Integer.valueOf(10), Integer.valueOf(0));
    this.currentTask = pageTask;
  }

  @Override
  public void onClick(View v)
  {
    int id = v.getId();
    if (id == Ids.loadCategoriesButton) {
      loadCategories();
    }
    else if (id == Ids.loadWallpapersButton) {
      loadWallpapers();
    }
    else if (id == Ids.loadRecommendedButton) {
      loadRecommended();
    }
    else if (id == Ids.loadPageButton)
      loadPage();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(LayoutIds.apiTest);
    initViews();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(ResIdsMain.mainLayoutId, menu);
    if (this.wallpaperList != null) {
      int count = this.wallpaperList.count;
      for (int j = 0; j < count; j++) {
        WallpaperEntry entry = this.wallpaperList.entries[j];
        // Item id j is the entry's index, which onOptionsItemSelected uses to find the entry
        // again; each title shows the name and the id joined by a bar.
        menu.add(1, j, 0, entry.name + "|" + entry.id);
      }
    }
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (this.wallpaperList != null) {
      int itemId = item.getItemId();
      // Item ids outside 0..count-1 do not map to an entry and are skipped.
      if ((itemId >= 0) && (itemId < this.wallpaperList.count)) {
        WallpaperEntry entry = this.wallpaperList.entries[itemId];
        // The URL is the list's baseUrl with the entry path appended directly, with no separator
        // added.
        downloadWallpaper(this.wallpaperList.baseUrl + entry.path);
      }
    }
    return super.onOptionsItemSelected(item);
  }
}
