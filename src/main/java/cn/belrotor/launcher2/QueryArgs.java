package cn.belrotor.launcher2;

import android.net.Uri;

import java.util.List;

/**
 * The table and selection of a provider uri: path segment 0 is the table; a second segment is a
 * row id and selects that row ("_id=<id>").
 */
class QueryArgs {
    final String table;
    final String selection;
    final String[] selectionArgs;

    QueryArgs(Uri uri) {
        this(uri, null, null);
    }

    QueryArgs(Uri uri, String selection, String[] selectionArgs) {
        List<String> segments = uri.getPathSegments();
        this.table = segments.get(0);
        if (segments.size() > 1) {
            this.selection = "_id=" + segments.get(1);
            this.selectionArgs = null;
        } else {
            this.selection = selection;
            this.selectionArgs = selectionArgs;
        }
    }
}
