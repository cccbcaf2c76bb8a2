package cn.belrotor.launcher2.hub;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belrotor.launcher2.R;

import java.util.List;

/**
 * Binds notes to push_message_item rows. Unread notes show in black, read notes in grey.
 */
public class NoteAdapter extends BaseAdapter {
    private Context context;
    @SuppressWarnings("rawtypes")
    private List notes;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    @SuppressWarnings("rawtypes")
    public NoteAdapter(Context context, List arraylist) {
        this.context = context;
        this.notes = arraylist;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = new ImageLoader(this.context);
    }

    public int getCount() {
        return this.notes.size();
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the position, not the Note, so callers index notes themselves.
     */
    public Object getItem(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // Inflates only when there is no recycled row. The ViewHolder kept in the tag avoids
        // repeating findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.push_message_item, null);
            holder = new ViewHolder(this);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.description = (TextView) view.findViewById(R.id.description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String iconUrl = ((Note) notes.get(position)).getIconUrl();
        // When iconUrl is null, the recycled row's icon and tag stay as they were.
        if (iconUrl != null) {
            holder.icon.setTag(iconUrl);
            imageLoader.display(iconUrl, holder.icon);
        }
        // readFlag must not be null. Any value other than "1" shows as unread.
        if (((Note) notes.get(position)).getReadFlag().equals("1")) {
            holder.description.setTextColor(Color.GRAY);
            holder.title.setTextColor(Color.GRAY);
        } else {
            holder.description.setTextColor(Color.BLACK);
            holder.title.setTextColor(Color.BLACK);
        }

        holder.description.setText(((Note) notes.get(position))
                .getDescription());
        holder.title.setText(((Note) notes.get(position)).getTitle());
        holder.title.setSingleLine(true);
        return view;
    }
}
