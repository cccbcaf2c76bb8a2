package mobi.ralvoto.utils.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with a gradient from transparent to opaque, used to pick the opacity of a color.
 */
public class OpacityBar extends View {

    //Instance Variables//
    private RectF barRect = new RectF();    //The rect drawn by the gradient.

    /**
     * Stays null until onSizeChanged or setColor builds the gradient, so nothing is painted for
     * the bar before the first layout.
     */
    private Shader barShader;           //Gradient from transparent to the selected color.
    private Paint barPaint;             //Paint object use to draw the bar.

    private Paint thumbPaint;       //Paint of the opacity thumb indicator
    private Paint shadowPaint;      // Paint of the thumb shadow

    private float[] hsv = new float[3];     //The HSV components of the selected color.
    private int color;                      //The color at the current opacity level.

    /**
     * Pixels per alpha step, the inverse of scale, so alpha and thumb offset convert both ways.
     */
    private float inverseScale;             //barLength / 255.
    /**
     * Alpha per pixel of bar. For a bar of 200 px, an offset of 100 gives round(127.5) = 128.
     */
    private float scale;                    //255 / barLength.

    private int barLength;          // Length of the gradient bar.
    private int barHeight;          // Height of the gradient bar.
    private int padding;            // Padding of the bar.
    private int position;           // X position of the thumb indicator
    private int minLength;          // Minimum length of bar

    private int thumbRadius;        // Radius of opacity thumb indicator


    private boolean dragging;       // true if the user is dragging the opacity thumb indicator

    private ColorPicker picker = null;      //The picker notified when the color changes.

    //Three constructors
    public OpacityBar(Context context) {
        super(context);
        applyAttributes(null, 0);
    }

    public OpacityBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs, 0);
    }

    public OpacityBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs, defStyle);
    }

    /**
     * Calculates the color at the given x position of the opacity bar.
     * @param x Position that the user dragged too
     */
    private void updateColor(int x) {
        // x arrives in view coordinates. The bar starts at padding, so it becomes an offset along
        // the bar clamped to [0, barLength].
        x -= padding;

        if(x < 0) {
            x = 0;
        } else if(x > barLength) {
            x = barLength;
        }

        // Uses the offset as alpha over the stored hue, saturation and value, so only the opacity
        // changes along the bar.
        color = Color.HSVToColor(Math.round(scale * x), hsv);

        // Special setting for super opaque and totally transparent
        // Makes selection of these values easier
        if(Color.alpha(color) > 250) {
            // Alpha above 250 snaps to the fully opaque color and below 5 to Color.TRANSPARENT,
            // which also drops the hue. The snap matches the one in getOpacity.
            color = Color.HSVToColor(hsv);
        } else if(Color.alpha(color) < 5) {
            color = Color.TRANSPARENT;
        }
    }

    /**
     * Take attributes that are in the ColorPicker widget and apply them to the opacity bar.
     * The needed attributes are bar height, bar length, thumb radius and padding.
     */
    private void applyAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, ColorPickerStyleable.sliderAttrs, defStyle, 0);
        Resources b = getContext().getResources();

        // Get all the Attributes that are in the ColorPicker widget.
        //Height of bar, length of bar and indicator, radius of the indicator
        barHeight = a.getDimensionPixelSize(0,
                b.getDimensionPixelSize(DimenIds.barThickness));
        barLength = a.getDimensionPixelSize(1,
                b.getDimensionPixelSize(DimenIds.barLength));
        // Keeps the attribute length as the preferred width, because barLength is overwritten on
        // measure and on size change.
        minLength = barLength;
        thumbRadius = a.getDimensionPixelSize(2,
                b.getDimensionPixelSize(DimenIds.thumbRadius));
        padding = a.getDimensionPixelSize(3,
                b.getDimensionPixelSize(DimenIds.barPadding));

        // The TypedArray must not be read after it is recycled, so every attribute is taken before
        // this.
        a.recycle();

        // Start the paint for the bar where the opacity value changes.
        //First time bar is draw needs a shader attached.
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // barShader is still null here, so this clears the shader until onSizeChanged sets a
        // gradient.
        barPaint.setShader(barShader);

        // Start the starting position of the thumb indicator
        position = padding + barLength;

        // Start the paint for the thumb indicator's shadow
        this.shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.shadowPaint.setColor(Color.BLACK);
        this.shadowPaint.setAlpha(80);

        // Start the paint for the thumb indicator
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Thumb color shown until the first touch, setColor or setOpacity recolors it.
        thumbPaint.setColor(0xFF81FF00);

        //Calculate constant scale.
        scale = 255.f / barLength;
        // Divides by barLength. A length of 0 gives infinite scale, which onSizeChanged recomputes
        // from the real width.
        inverseScale = barLength / 255.f;
    }

    /**
     * Get the current value of the opacity bar.
     * @return the opacity ranging from 255 (opaque) to 0 (transparent)
     */
    public int getOpacity() {
        // Reverse of setOpacity with the same 5/250 snap. On a 200 px bar an offset of 198 gives
        // 252, which is reported as 255.
        int opacity = Math.round(scale * (position - padding));

        // Special setting for super opaque and totally transparent
        // Makes selection of these values easier
        if(opacity < 5) {
            opacity = 0;
        } else if(opacity > 250) {
            opacity = 255;
        }

        return opacity;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the bar the opacity level will be on.
        canvas.drawRect(barRect, barPaint);

        // Draw the thumb shadow
        canvas.drawCircle(position,padding, padding, shadowPaint);

        // Draw the thumb
        canvas.drawCircle(position,padding,thumbRadius,thumbPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //Get preferred dimensions needed for the entire view
        int preferredLength = minLength + (padding * 2);
        //Set correct Length
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // The view is always padding * 2 tall. Width prefers minLength plus padding on both sides
        // unless the parent fixes or caps it.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        if(widthMode == MeasureSpec.EXACTLY) {
            preferredLength = widthSize;
        } else if(widthMode == MeasureSpec.AT_MOST) {
            preferredLength = Math.min(preferredLength, widthSize);
        }

        barLength = preferredLength - (padding * 2);

        setMeasuredDimension(barLength + padding * 2, padding * 2);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState below can be cast here.
        Bundle savedState = (Bundle) state;

        Parcelable superState = savedState.getParcelable("parent");
        super.onRestoreInstanceState(superState);

        //Retrieve all the information the Opacity Bar needs
        float opacToTransColor[] = savedState.getFloatArray("color");
        // HSVToColor without alpha gives an opaque color. setColor runs first to rebuild the
        // gradient, then setOpacity moves the thumb to the saved alpha.
        int argb = Color.HSVToColor(opacToTransColor);
        setColor(argb);
        int opacity = savedState.getInt("opacity");
        setOpacity(opacity);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle state = new Bundle();
        state.putParcelable("parent", superState);
        //Save the information you know you will need.
        state.putFloatArray("color", hsv);
        // Stores the snapped opacity, so a restore lands on 0 or 255 near the ends.
        state.putInt("opacity", getOpacity());
        return state;
    }

    /**
     * Recalculates the bar geometry, gradient and thumb position for the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // w covers the bar and the padding on both sides.
        barLength = w - (padding * 2);

        // Set the bar rectangle
        barRect.set(padding, padding - (barHeight / 2),
                barLength + padding, padding + (barHeight / 2));

        // Use the selected color, or a fixed sample color in edit mode.
        if(!isInEditMode()) {
            // Initialize the Shader
            barShader = new LinearGradient(padding, 0, barLength + padding,
                    barHeight, new int[]{Color.HSVToColor(0x00, hsv), Color.HSVToColor(0xFF, hsv)},
                    null, Shader.TileMode.CLAMP);
        } else {
            // Initialize the Shader
            barShader = new LinearGradient(padding, 0, barLength + padding,
                    barHeight, new int[]{0x81FF00, 0xFF81FF00}, null,
                    Shader.TileMode.CLAMP);
            // Edit mode also sets hsv to the sample color so the thumb math has a hue.
            Color.colorToHSV(0xFF81FF00, hsv);
        }
        barPaint.setShader(barShader);

        // Calculate the scaled number.
        scale = 255.f / barLength;
        inverseScale = barLength / 255.f;

        if(!isInEditMode()) {
            // Places the thumb from the alpha of the current color. Alpha 255 puts it at barLength
            // + padding.
            position = Math.round(inverseScale * Color.alpha(color)) + padding;
        } else {
            position = barLength + padding;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //Keep the parent from intercepting the touch events
        getParent().requestDisallowInterceptTouchEvent(true);

        //Get the current position on the bar
        float x = event.getX();

        //Check constraints and move thumb indicator
        switch(event.getAction()) {
            //Touched the area of the bar.
            case MotionEvent.ACTION_DOWN:
                // Dragging starts even when the press is off the bar, so a later move beyond
                // either end snaps the thumb to that end.
                dragging = true;
                if(x >= padding && x <= padding + barLength) {
                    position = Math.round(x);
                    // A press moves the thumb and recolors it, but only moves notify the picker.
                    updateColor(Math.round(x));
                    thumbPaint.setColor(color);
                    invalidate();
                }
                break;
            //User let go of bar and is done dragging.
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
            //User is dragging bar.
            case MotionEvent.ACTION_MOVE:
                if(dragging) {
                    // Update position of marker on the bar
                    if(x >= padding && x <= padding + barLength) {
                        position = Math.round(x);
                        updateColor(Math.round(x));
                        thumbPaint.setColor(color);
                        if (picker != null){
                            picker.setNewCenterColor(color);
                        }
                        invalidate();
                    } else if(x < padding) {
                        // Bar is being dragged to transparent range
                        // Make bar position just start of gradient
                        position = padding;
                        // Past the left end the color is set directly instead of calling
                        // updateColor.
                        color = Color.TRANSPARENT;
                        thumbPaint.setColor(color);
                        if (picker != null){
                            picker.setNewCenterColor(color);
                        }
                        invalidate();
                    } else if(x > padding + barLength){
                        // Bar is being dragged to opaque range
                        // Make bar position just end of gradient
                        position = padding + barLength;
                        color = Color.HSVToColor(hsv);
                        thumbPaint.setColor(color);
                        if (picker != null){
                            picker.setNewCenterColor(color);
                        }
                        invalidate();
                    }

                }

                break;
            //Do nothing.
            default:
                break;
        }
        // Consumes every event so the following move and up events keep arriving here.
        return true;
    }

    /**
     * Sets the color of the gradient and the color the opacity bar is trying to calculate.
     */
    public void setColor(int argb) {
        // colorToHSV ignores the alpha of argb, but the opaque end of the gradient uses argb as
        // given.
        Color.colorToHSV(argb, hsv);

        //Create a gradient using the color
        barShader = new LinearGradient(padding, 0, barLength + padding,
                barHeight, new int[]{Color.HSVToColor(0x00, hsv), argb}, null,
                Shader.TileMode.CLAMP);
        barPaint.setShader(barShader);

        // position already includes padding, which updateColor subtracts. The thumb stays put and
        // only the color at that opacity is recomputed.
        updateColor(position);

        thumbPaint.setColor(color);

        if (picker != null){
            picker.setNewCenterColor(color);
        }

        invalidate();
    }

    /**
     * Initialize the OpacityBar's color picker.
     */
    public void setColorPicker(ColorPicker picker){
        this.picker = picker;
    }

    /**
     * Set the position of the indicator the middle of the nearest opacity value.

     * @param opacity between the values 0 and 255.
     */
    public void setOpacity(int opacity) {
        // With a bar of 255 px inverseScale is 1, so opacity 128 puts the thumb at padding + 128.
        position = Math.round(inverseScale * opacity) + padding;

        updateColor(position);

        thumbPaint.setColor(color);

        if (picker != null){
            picker.setNewCenterColor(color);
        }

        invalidate();


    }
}
