package cn.belrotor.fmquicksearch.ui;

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

import cn.belrotor.launcher2.Launcher;
import cn.belrotor.launcher2.LauncherConfig;
import cn.belrotor.launcher2.LauncherUrls;
import cn.belrotor.launcher2.R;

/**
 * The search page left of the desktop: a text field and a button that opens the web search for
 * the text.
 */
public class SearchView extends LinearLayout implements View.OnClickListener {
    private final EditText searchEdit;
    private Launcher launcher;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        searchEdit = new EditText(context);
        searchEdit.setSingleLine(true);
        searchEdit.setHint(LauncherConfig.getInstance(context).searchHint);
        addView(searchEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
        Button button = new Button(context);
        button.setText(R.string.search_hint);
        button.setOnClickListener(this);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Opens the web search for the text in the browser. */
    public static void search(Context context, String text) throws UnsupportedEncodingException {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(LauncherUrls.getSearchUrl(context) + URLEncoder.encode(text, "UTF-8")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /** The page came into view: the text field takes the focus. */
    public void onEnter() {
        searchEdit.requestFocus();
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
