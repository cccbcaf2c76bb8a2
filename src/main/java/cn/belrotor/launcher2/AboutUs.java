/*
 * Shows an about screen as a list built from pairs of string resources, and acts on taps for some
 * rows. onCreate turns each row of itemResourceIds into a map with "name" and "description" keys
 * and passes the list to ExtraIconAdapter. Row 0 is the exception: it takes its description from
 * AppInfoProvider's version name. onListItemClick switches on the same row index, so the order of
 * itemResourceIds and the case numbers must stay in step. onPause and onResume pass lifecycle
 * events to UsageTracker.
 */
package cn.belrotor.launcher2;

import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AboutUs extends ListActivity {

    /**
     * Each row is {title string id, description string id}, and its index is the list position
     * that onListItemClick switches on. The second id of row 0 is never read, because the version
     * name replaces it.
     */
    static final int[][] itemResourceIds = {
        { R.string.about_title, R.string.about_title },
        { R.string.about_share_title, R.string.about_share_description },
        { R.string.about_rate_title, R.string.about_rate_description },
        { R.string.about_comments_title, R.string.about_comments_description },
        { R.string.guided_follower_title, R.string.guided_follower_description },
    };
    /**
     * Shared zero-length array passed as the adapter's int[] argument after the view ids, so
     * onCreate allocates none.
     */
    static final int[] emptyIntArray = new int[0];

    /**
     * Picks one share_texts entry uniformly. Math.random() lies in [0,1), so the index stays below
     * the length: with 3 texts, 0.95 * 3 = 2.85 truncates to 2. An empty array falls back to
     * default_share_text.
     */
    private String randomShareText() {
        final Resources res = getResources();
        final String[] texts = res.getStringArray(R.array.share_texts);
        if (texts.length > 0) {
            final int i = (int) (Math.random() * texts.length);
            return texts[i];
        }
        return getString(R.string.default_share_text);
    }

    private void noOp() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.about_empire);

        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        // One map per resource row, added in order, so list position i matches itemResourceIds[i].
        for (int i = 0; i < itemResourceIds.length; ++i) {
            Map<String, Object> dataItem = new HashMap<String, Object>();
            dataItem.put("name", getString(itemResourceIds[i][0]));
            if (i == 0) {
                final String version = AppInfoProvider.getVersionName(this);
                dataItem.put("description", version);
            } else {
                dataItem.put("description", getString(itemResourceIds[i][1]));
            }
            dataList.add(dataItem);
        }
        setListAdapter(new ExtraIconAdapter(this, this, dataList,
                R.layout.add_item,
                new String[] { "name", "description"},
                new int[] { R.id.title, R.id.description },
                emptyIntArray, R.layout.section_indicator));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Positions past the end of the resource table are ignored.
        if (position < itemResourceIds.length) {
            switch (position) {
            // Row 1 opens a system chooser to send plain text, with a fixed subject and a randomly
            // picked body.
            case 1: {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.default_share_subject));
                intent.putExtra(Intent.EXTRA_TEXT, randomShareText());
                startActivity(Intent.createChooser(intent,
                        getString(R.string.about_empire_share_chooser_title)));
            } break;
            // Rows 0 and 2 have no case, and row 3 only calls an empty method, so none of these
            // starts anything.
            case 3: {
                noOp();
            } break;
            case 4: {
                final Intent intent = new Intent(this, GuidedFollower.class);
                startActivity(intent);
            } break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UsageTracker.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UsageTracker.onResume(this);
    }

}
