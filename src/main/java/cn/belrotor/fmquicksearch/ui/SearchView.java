package cn.belrotor.fmquicksearch.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import cn.belrotor.fmquicksearch.QuickSearchHelper;
import cn.belrotor.fmquicksearch.SearchSource;
import cn.belrotor.launcher2.HotWordsView;
import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LauncherUrls;
import cn.belrotor.launcher2.R;
import cn.belrotor.launcher2.ui.ios.cb.SettingsHelper;

/**
 * The search page left of the desktop: a text field and a button that search for the text in the
 * chosen app (or the web), and the hot words below them.
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
    private final EditText searchEdit;
    private final HotWordsView hotWords;
    private Launcher launcher;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(LauncherConfig.getInstance(context).searchHint);
        row.addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        Button button = new Button(context);
        button.setText(R.string.search_hint);
        button.setOnClickListener(this);
        row.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        hotWords = new HotWordsView(context);
        addView(hotWords, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /**
     * The app to search in: the first quick search source that the search settings leave checked
     * (search_content_key lists the unchecked packages, each followed by ":"), or null.
     */
    static SearchSource getChosenSource(Context context) {
        String unchecked = SettingsHelper.getInstance(context).getPreferences()
                .getString("search_content_key", "");
        for (SearchSource source : QuickSearchHelper.getInstance(context).getSourceRegistry().getSources()) {
            if (!unchecked.contains(source.getComponentName().getPackageName() + ":")) {
                return source;
            }
        }
        return null;
    }

    /** Searches for the text in the chosen app, or without one in the web search in the browser. */
    public static void search(Context context, String text) throws UnsupportedEncodingException {
        SearchSource source = getChosenSource(context);
        Intent intent;
        if (source != null) {
            intent = new Intent(Intent.ACTION_SEARCH);
            intent.setComponent(source.getComponentName());
            intent.putExtra(SearchManager.QUERY, text);
        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(LauncherUrls.getSearchUrl(context) + URLEncoder.encode(text, "UTF-8")));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The page's text field. */
    public EditText getSearchEdit() {
        return searchEdit;
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /** The page came into view: the text field takes the focus. */
    public void onEnter() {
        searchEdit.requestFocus();
        hotWords.refreshIfStale();
    }

    /** The page left the view: the keyboard goes away. */
    public void onLeave() {
        searchEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        if (searchEdit.getText().length() > 0) {
            try {
                search(getContext(), searchEdit.getText().toString());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
