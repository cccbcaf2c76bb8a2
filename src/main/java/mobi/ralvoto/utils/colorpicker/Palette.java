/*
 * Shows a grid of colors and keeps its own position-to-checked map rather than GridView's checked
 * state. setChoiceMode creates the map, setItemChecked edits it, and every layoutChildren pass
 * copies it onto the visible Checkable children. setSelectedColor stores a color and passes it to
 * the listener. The initial selection index is read in init, but it is applied only by
 * setAdapter(Integer[]), after the adapter exists.
 */
package mobi.ralvoto.utils.colorpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.GridView;

/**
 * GridView that displays a palette of colors.
 */
public class Palette extends GridView {

    PaletteAdapter adapter;
    int choiceMode = AbsListView.CHOICE_MODE_NONE;
    /**
     * Created by setChoiceMode on the first mode other than NONE; while null, isPositionChecked
     * reports every position as unchecked.
     */
    private SparseBooleanArray checkedStates;
    /**
     * Read from the first marker attribute with a default of 0, and applied only when it lies
     * between 0 and the color count minus one.
     */
    private int initialSelection;
    private int selectedColor;
    private OnColorChangedListener colorChangedListener;

    public Palette(Context context) {
        super(context);
        init(context, null, 0);
    }

    public Palette(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Palette(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributesArray = context.obtainStyledAttributes(attrs, ColorPickerStyleable.markerAttr, defStyle, 0);
        initialSelection = attributesArray.getInt(0, 0);
        attributesArray.recycle();

        setOnItemClickListener(new ItemClickListener(this));
        setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
    }

    /**
     * Syncs the checked states with the visible children.
     */
    private void syncCheckedStates() {
        int firstPosition = getFirstVisiblePosition();
        int index;
        View child;

        for(int i=0, e=getChildCount(); i < e; i++) {
            child = getChildAt(i);
            // Children are indexed from the first visible position, so with position 12 at the
            // top, child 2 shows position 14.
            index = firstPosition + i;
            // Children that are not Checkable are left untouched.
            if(child instanceof Checkable) {
                ((Checkable) child).setChecked(checkedStates.get(index));
            }
        }
    }

    /**
     * Set the selected color.
     */
    final void setSelectedColor(int color) {
        selectedColor = color;
        // The listener is optional; with none set, the color is only stored.
        if (colorChangedListener != null){
            colorChangedListener.onColorChanged(selectedColor);
        }
    }

    @Override
    public PaletteAdapter getAdapter() {
        return adapter;
    }

    /**
     * Checks to see if the position of the user has checked it.
     */
    public boolean isPositionChecked(int position) {
        if(choiceMode == AbsListView.CHOICE_MODE_NONE || checkedStates == null) {
            return false;
        }

        return checkedStates.get(position);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Runs after the parent has placed the children, so recycled child views take the checked
        // state of the positions they now show.
        syncCheckedStates();
    }

    /**
     * Creates the adapter for the given colors and applies the initial selection.
     */
    public void setAdapter(Integer[] colors) {
        adapter = new PaletteAdapter(this, colors);
        // Calls GridView's ListAdapter overload; an initial selection outside the range, such as 5
        // with 3 colors, is skipped.
        setAdapter(adapter);
        //Check if initial selection is valid
        if(initialSelection > -1 && initialSelection < getAdapter().getCount()){
            // Select the initially selected color
            adapter.selectPosition(initialSelection);
        }
    }

    @Override
    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;

        if(this.choiceMode != AbsListView.CHOICE_MODE_NONE) {
            if(checkedStates == null) {
                // An existing map is kept, so states survive a switch between modes other than
                // NONE.
                checkedStates = new SparseBooleanArray();
            }
        }
    }

    @Override
    public void setItemChecked(int position, boolean value) {
        if(choiceMode == AbsListView.CHOICE_MODE_NONE) {
            return;
        }

        if(choiceMode == AbsListView.CHOICE_MODE_SINGLE) {
            // Checking a position clears all others first; unchecking clears the map only if that
            // position was checked, so unchecking an unchecked position leaves the current one in
            // place.
            if(value || isPositionChecked(position)) {
                checkedStates.clear();
            }
            if(value) {
                checkedStates.put(position, true);
            } else if(checkedStates.size() != 0 && !checkedStates.valueAt(0)) {
            }
        }

        // The new layout runs layoutChildren, which pushes the updated states onto the visible
        // children.
        requestLayout();
    }

    /**
     * Set an OnColorChangedListener to listen when the color changes.
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.colorChangedListener = listener;
    }

}
