/*
 * Lays out the hot words from HotWordsStore as a column of clickable TextViews, each with a random
 * colour, size and horizontal offset, flying in from the centre. A refresh is a two-step
 * handshake: requestRefresh or refreshIfStale sets refreshPending and asks for a layout. onLayout
 * rebuilds every child only when that flag is set, so ordinary layout passes leave the current
 * words in place. Tapping a word passes its text to SearchView.search.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import cn.belrotor.fmquicksearch.ui.SearchView;
import cn.belrotor.launcher2.util.HotWordsStore;
import cn.belrotor.launcher2.util.IconUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class HotWordsView extends ViewGroup implements View.OnClickListener {
	
	/**
	 * Starts as a dp count and is turned into pixels in initialize, so it holds pixels from
	 * construction on; it is the vertical gap added below each word.
	 */
	private int wordSpacing = 5;
	private ArrayList hotWords;
    private HotWordsStore hotWordsSource;

    /**
     * Created with this view and added as a listener of the store during initialize.
     */
    private HotWordsMarker listener = new HotWordsViewHolder(this);
    
    /**
     * Set by requestRefresh and cleared at the top of onLayout; volatile makes a write from any
     * thread visible to the next layout pass.
     */
    private volatile boolean refreshPending = false;
    
    protected Animation animation;
    Context context;
    
    Random random = new Random();
    private final int[] colors = {
        0xFF7DBD6A,
    	0xFFCD444A,
        0xFFCF7218, 
        0xFF389693,
        0xFFAF8C2E,
    };
    
    private final int[] colorResIds = {
        R.color.hotwords_color_1,
        R.color.hotwords_color_2,
        R.color.hotwords_color_3,
        R.color.hotwords_color_4,
        R.color.hotwords_color_5,
    };
    
    /**
     * Filled once in initialize from colorResIds, index for index, so pickTextColor hands out a
     * ColorStateList without a resource lookup per word.
     */
    private final ColorStateList[] colorStateLists = new ColorStateList[colorResIds.length];
    
    /**
     * Index of the colour given to the previous word, or -1 before the first word, so that two
     * consecutive words never share a colour.
     */
    private int lastColorIndex = -1;

    
    public HotWordsView(Context context) {
        super(context);
        initialize(context);
    }    
    
    public HotWordsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }
    
    /**
     * Shared by both constructors. It registers the listener and takes the word list, then
     * converts wordSpacing to pixels; it runs once per instance, so the dp-to-pixel conversion is
     * applied only once.
     */
    private void initialize(Context context) {
        hotWordsSource = HotWordsStore.getInstance(context);
        hotWordsSource.addListener(listener);
        hotWords = hotWordsSource.getHotWords();
        this.context = context;
        animation = AnimationUtils.loadAnimation(context, R.anim.hotwords_anim);
        wordSpacing = IconUtils.dpToPx(this.context, wordSpacing);

        Resources resources = getResources();
        for (int i = 0; i < colorResIds.length; i++) {
            colorStateLists[i] = resources.getColorStateList(colorResIds[i]);
        }
    }
    
    private ColorStateList pickTextColor() {
        // Draws a random index and, if it repeats the previous one, steps to the next index with
        // wrap-around. Example: last index 4 and a draw of 4 give (4 + 1) % 5 = 0. Both arrays
        // hold five entries, so the result stays in range for colorStateLists.
        int newColor = random.nextInt(colorResIds.length);
        if (lastColorIndex != -1) {
            if (newColor == lastColorIndex) {
                newColor = (lastColorIndex + 1) % colors.length;
            }
        }
        lastColorIndex = newColor;
        return colorStateLists[newColor];
    }
    
    private int pickTextSize() {
        // Text size in sp, uniform over 18 to 25, because nextInt(8) yields 0 to 7.
        return random.nextInt(8) + 18;
    }
    
    /**
     * Only marks a rebuild and asks for a layout; the rebuild itself happens in onLayout, and
     * several calls before that pass collapse into one.
     */
    public void requestRefresh() {
            refreshPending = true;
            requestLayout();
    }
    
    /**
     * Time in milliseconds of the last refresh accepted by refreshIfStale; starting at 0 lets the
     * first call pass the time check.
     */
    private long lastRefreshTime = 0;
    
    /**
     * The timestamp is updated only when a refresh is actually requested, so a call made while the
     * word list is empty does not start the waiting period.
     */
    public void refreshIfStale() {
        long now = new Date().getTime();
        if (now - lastRefreshTime < 300000) { // 5 minutes
            return;
        }
        
        if (hotWords.size() <= 0) {
            return;
        }
        lastRefreshTime = now;
        requestRefresh();
    }
    
    /**
     * Only children tagged "HotWord" start a search, using the tapped view's displayed text; the
     * encoding exception declared by SearchView.search is printed and the tap has no other effect.
     */
    @Override
    public void onClick(View aView) {
    	if (aView.getTag().equals("HotWord")) {
    		try {
    			TextView textView = (TextView) aView;

    			SearchView.search(context, textView.getText().toString());
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
    	}

    }
    
    /**
     * Rebuilds the children only when a refresh is pending; otherwise it returns and the children
     * keep the places their last rebuild gave them. Children are positioned by calling layout on
     * each one directly.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        
        // ensure that refresh path is not reentrant or nested
        if (!refreshPending) return;
        refreshPending = false;
        
        // don't remove and re-add our views while the animation
        // is running
        final View first = getChildAt(0);
        if (null != first) {
            final Animation running = first.getAnimation();
            // Because the flag was already cleared, a refresh that arrives while the words are
            // still flying in is dropped, not deferred.
            if (null != running && !running.hasEnded()) {
                return;
            }
        }
        
        // prepare layout context
        final int height = b - t;
        final int width = r - l;
        int x, y;
        final int count = hotWords.size();
        if (count == 0) {
            return;
        }
        // A random start index rotates the list so a different word comes first each time.
        // Example: count 4 and initialX 2 give the order 2, 3, 0, 1.
        final int initialX = random.nextInt(count);
        x = getPaddingLeft();
        y = getPaddingTop();
        
        // start over with a fresh layout
        removeAllViews();
        
        for(int i = 0; i < count; i++) {
            final TextView tv = new TextView(context);
            tv.setText((CharSequence)hotWords.get((initialX + i) % count));
            tv.setTextColor(pickTextColor());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, pickTextSize());
            tv.setTag("HotWord");
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setSingleLine();
        	tv.setOnClickListener(this);
            
            // measure(0, 0) passes UNSPECIFIED for both sides, so mw and mh are the text's natural
            // size.
            tv.measure(0, 0);
            final int mw = tv.getMeasuredWidth();
            final int mh = tv.getMeasuredHeight();
            Log.d("MIN", "w:"+mw+" h:"+mh+" txt:"+tv.getText());
            
            final int dw = width; // the width we don't want to go over
            // x is random within the width left after the padding and the word. If the word does
            // not fit, x keeps its previous value, which is paddingLeft for the first word.
            if (dw - mw - getPaddingLeft() - getPaddingRight()> 0) {            	
                x = getPaddingLeft() + random.nextInt(dw - mw - getPaddingLeft() - getPaddingRight());
            }

            // Words stack top to bottom. The first word whose bottom plus bottom padding would
            // pass the height ends the loop, and the remaining words are not shown.
            if (y + mh + getPaddingBottom() > height) {
                break;
            }
            addView(tv);
            
            tv.layout(x, y, x + mw, y + mh);
            // Each word starts offset so that it sits horizontally centred with its bottom at the
            // vertical centre, then slides to its place in 800 ms. Example: width 400, mw 100 and
            // x 50 give fromXDelta -50 + 200 - 50 = 100, so the left edge starts at 150 and the
            // word is centred.
            TranslateAnimation translate = new TranslateAnimation(
                    -x + ( r - l ) /2 - mw / 2, 0.0f,
                    -y - mh + ( b - t ) /2, 0.0f);
            translate.setDuration(800);
            tv.startAnimation(translate);
            
            // The next word goes below this one, plus the spacing in pixels.
            y += mh + wordSpacing;
        }        
    }
}
