/*
 * Touch events become a pattern through detectAndAddHit. It maps a point to a row and column
 * through hit bands around each dot, appends the cell to the ordered pattern list and marks it in
 * patternDrawLookup, keeping the two in step, and tells the listener. onDraw reads the same list
 * and lookup, plus the finger position and display mode, to draw lines and filled dots. In Animate
 * mode, onDraw rebuilds the lookup from the clock on every frame and schedules its own redraws, so
 * the pattern replays cell by cell. All centre and hit math uses the cell sizes set in
 * onSizeChanged.
 */
package cn.belrotor.launcher2.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 grid of dots on which a lock pattern is drawn by dragging a finger from dot to dot. The
 * listener hears when a pattern starts, grows, is cleared and is finished (finger lifted).
 */
public class LockPatternView extends View {

	/** Part of a cell's height and width in which a touch counts as a hit on its dot. */
	private static final float HIT_FACTOR = 0.6f;
	/** Time in ms each cell takes to appear while a pattern is shown as an animation. */
	private static final int MILLIS_PER_CIRCLE_ANIMATING = 700;

	private PatternListener listener;
	/**
	 * Cells in the order they joined the pattern. Each cell appears at most once, because a cell
	 * already marked in patternDrawLookup is never hit again.
	 */
	private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>(9);
	/**
	 * patternDrawLookup marks, by row and column, which cells are in use. It blocks revisits, and
	 * onDraw fills only marked dots. In Animate it marks only the cells revealed so far.
	 */
	private final boolean[][] patternDrawLookup = new boolean[3][3];

	/**
	 * inProgressX and inProgressY hold the finger position, where the trailing line ends. They are
	 * -1 until the first touch or animation.
	 */
	private float inProgressX = -1;
	private float inProgressY = -1;
	/**
	 * Time base for the Animate replay, taken from elapsedRealtime when that mode is set.
	 */
	private long animatingPeriodStart;

	private PatternDisplayMode displayMode = PatternDisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean tactileFeedbackEnabled = true;
	/**
	 * True from a pattern's first cell until the finger lifts or the touch is cancelled. Only then
	 * does onDraw run a line from the last cell to the finger.
	 */
	private boolean patternInProgress = false;

	/**
	 * squareWidth and squareHeight are one third of the padded width and height, set in
	 * onSizeChanged. They stay 0 before layout, so every centre sits on the padding edge until
	 * then.
	 */
	private float squareWidth;
	private float squareHeight;

	private final Paint dotPaint = new Paint();
	private final Paint pathPaint = new Paint();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		dotPaint.setAntiAlias(true);
		pathPaint.setAntiAlias(true);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setTactileFeedbackEnabled(boolean enabled) {
		tactileFeedbackEnabled = enabled;
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	/**
	 * Shows the given pattern in the given mode, e.g. the help animation.
	 */
	public void setPattern(PatternDisplayMode mode, List cells) {
		// cells must hold PatternCell items, or the loop below fails with a ClassCastException.
		pattern.clear();
		pattern.addAll(cells);
		clearPatternDrawLookup();
		for (PatternCell cell : pattern) {
			patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		}
		// The mode is set after the pattern so that Animate finds the new cells. Animate then
		// clears the lookup again so the dots appear one at a time.
		setDisplayMode(mode);
	}

	/**
	 * An Animate mode needs a pattern, which it replays from its first cell.
	 */
	public void setDisplayMode(PatternDisplayMode mode) {
		displayMode = mode;
		if (mode == PatternDisplayMode.Animate) {
			if (pattern.size() == 0) {
				throw new IllegalStateException("you must have a pattern to "
						+ "animate if you want to set the display mode to animate");
			}
			// The replay clock starts here, and the trailing point starts on the first cell.
			animatingPeriodStart = SystemClock.elapsedRealtime();
			PatternCell first = pattern.get(0);
			inProgressX = getCenterXForColumn(first.getColumn());
			inProgressY = getCenterYForRow(first.getRow());
			clearPatternDrawLookup();
		}
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		clearPatternDrawLookup();
		displayMode = PatternDisplayMode.Correct;
		invalidate();
	}

	/**
	 * Ends a pattern that is being drawn and takes input again in the Correct mode.
	 */
	public void resetState() {
		// The pattern list and lookup are kept, so the last pattern stays on screen in the Correct
		// colour.
		patternInProgress = false;
		inputEnabled = true;
		displayMode = PatternDisplayMode.Correct;
		invalidate();
	}

	private void clearPatternDrawLookup() {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				patternDrawLookup[i][j] = false;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// a square grid
		int side = Math.min(width, height);
		// The view is always square. For example, 600 by 800 becomes 600 by 600.
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, a width of 600 with 30 padding on each side gives cells 180 wide.
		squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		// With padding 30 and cells 180 wide, column 2 is centred at 30 + 360 + 90 = 480.
		return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * squareHeight + squareHeight / 2f;
	}

	private int getRowHit(float y) {
		// Only the middle 60% of a cell counts. With cells 180 high and top padding 30, the band
		// is 108 high and offset by 36, so row 0 spans 66 to 174 and row 1 spans 246 to 354. A
		// point in the 72 gap between bands returns -1, so a finger can pass between dots without
		// catching one.
		float hitSize = squareHeight * HIT_FACTOR;
		float offset = getPaddingTop() + (squareHeight - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitTop = offset + squareHeight * i;
			if (y >= hitTop && y <= hitTop + hitSize) {
				return i;
			}
		}
		return -1;
	}

	private int getColumnHit(float x) {
		float hitSize = squareWidth * HIT_FACTOR;
		float offset = getPaddingLeft() + (squareWidth - hitSize) / 2f;
		for (int i = 0; i < 3; i++) {
			float hitLeft = offset + squareWidth * i;
			if (x >= hitLeft && x <= hitLeft + hitSize) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null when the point is outside every band or its cell is already used. A null here
	 * ends detectAndAddHit with no change.
	 */
	private PatternCell checkForNewHit(float x, float y) {
		int row = getRowHit(y);
		if (row < 0) {
			return null;
		}
		int column = getColumnHit(x);
		if (column < 0) {
			return null;
		}
		if (patternDrawLookup[row][column]) {
			return null;
		}
		return PatternCell.of(row, column);
	}

	/**
	 * Adds the cell under (x, y), and first a dot passed over on the way to it (e.g. the middle
	 * one on a straight line from corner to corner). Returns the cell added, or null.
	 */
	private PatternCell detectAndAddHit(float x, float y) {
		PatternCell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!pattern.isEmpty()) {
			PatternCell last = pattern.get(pattern.size() - 1);
			int dRow = cell.getRow() - last.getRow();
			int dColumn = cell.getColumn() - last.getColumn();
			// Each step must be 0 or 2 in both directions, which means the cells are two apart in
			// a straight or diagonal line. From (0,0) to (2,2), the middle cell is (1,1); from
			// (0,0) to (0,2), it is (0,1). Both steps cannot be 0 because the last cell is already
			// marked and is never hit again. A move like (0,0) to (1,2) adds nothing in between.
			if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
				int row = last.getRow() + dRow / 2;
				int column = last.getColumn() + dColumn / 2;
				// The middle cell is added before the target, so the order follows the finger, and
				// it is added only if it is not already used.
				if (!patternDrawLookup[row][column]) {
					addCellToPattern(PatternCell.of(row, column));
				}
			}
		}
		addCellToPattern(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCellToPattern(PatternCell cell) {
		// The listener gets the live list, not a copy, once per added cell. A passed-over middle
		// cell therefore triggers its own onPatternChanged.
		patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
		pattern.add(cell);
		if (listener != null) {
			listener.onPatternChanged(pattern);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false declines the gesture, so this view gets none of its later events.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch drops the earlier pattern and goes back to Correct. If the touch
			// lands between dots, the listener hears onPatternCleared instead of a start.
			clearPattern();
			PatternCell hit = detectAndAddHit(x, y);
			if (hit != null) {
				patternInProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
			} else {
				patternInProgress = false;
				if (listener != null) {
					listener.onPatternCleared();
				}
			}
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A move can start the pattern when the down touch missed every dot. Because emptiness
			// is checked before adding, onPatternStart fires only for the first cell.
			boolean wasEmpty = pattern.isEmpty();
			if (detectAndAddHit(x, y) != null && wasEmpty) {
				patternInProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
			}
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Lifting with no cells sends nothing. The listener gets a copy, so the next touch,
			// which clears the list, cannot change the list it keeps. The finished pattern stays
			// on screen until the next touch or clearPattern.
			if (!pattern.isEmpty()) {
				patternInProgress = false;
				if (listener != null) {
					listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled touch ends like a down that missed: the list and lookup are cleared and
			// the listener hears onPatternCleared.
			clearPattern();
			patternInProgress = false;
			if (listener != null) {
				listener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int count = pattern.size();
		if (displayMode == PatternDisplayMode.Animate) {
			// cells appear one after another, then the whole pattern starts over
			int oneCycle = (count + 1) * MILLIS_PER_CIRCLE_ANIMATING;
			int spot = (int) (SystemClock.elapsedRealtime() - animatingPeriodStart) % oneCycle;
			int numCircles = spot / MILLIS_PER_CIRCLE_ANIMATING;
			clearPatternDrawLookup();
			for (int i = 0; i < numCircles && i < count; i++) {
				PatternCell cell = pattern.get(i);
				patternDrawLookup[cell.getRow()][cell.getColumn()] = true;
			}
			// Redrawing every 175 ms keeps the replay moving for as long as the mode stays
			// Animate.
			postInvalidateDelayed(MILLIS_PER_CIRCLE_ANIMATING / 4);
		}

		int color = displayMode == PatternDisplayMode.Wrong ? 0xffe53935 : 0xff2196f3;
		// The dot radius is 30% of the smaller cell side. For example, a side of 180 gives 54.
		float radius = Math.min(squareWidth, squareHeight) * 0.3f;

		// lines between the drawn cells, and from the last one to the finger
		pathPaint.setColor(color & 0x80ffffff);
		// The line colour keeps the mode's hue with its alpha cut to 0x80. The stroke is 40% of
		// the radius, for example 21.6 for a radius of 54.
		pathPaint.setStrokeWidth(radius * 0.4f);
		PatternCell prev = null;
		for (int i = 0; i < count; i++) {
			PatternCell cell = pattern.get(i);
			// The lines stop at the first unmarked cell. In Animate, only the part revealed so far
			// is joined.
			if (!patternDrawLookup[cell.getRow()][cell.getColumn()]) {
				break;
			}
			if (prev != null) {
				canvas.drawLine(getCenterXForColumn(prev.getColumn()), getCenterYForRow(prev.getRow()),
						getCenterXForColumn(cell.getColumn()), getCenterYForRow(cell.getRow()), pathPaint);
			}
			prev = cell;
		}
		if (patternInProgress && prev != null) {
			canvas.drawLine(getCenterXForColumn(prev.getColumn()), getCenterYForRow(prev.getRow()),
					inProgressX, inProgressY, pathPaint);
		}

		// the dots: a grey ring each, filled where the pattern passed
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				float cx = getCenterXForColumn(j);
				float cy = getCenterYForRow(i);
				dotPaint.setStyle(Paint.Style.STROKE);
				// Every dot gets a grey ring with a stroke of 10% of the radius. A dot marked in
				// the lookup also gets a fill in the mode colour at half the radius.
				dotPaint.setStrokeWidth(radius * 0.1f);
				dotPaint.setColor(Color.GRAY);
				canvas.drawCircle(cx, cy, radius, dotPaint);
				if (patternDrawLookup[i][j]) {
					dotPaint.setStyle(Paint.Style.FILL);
					dotPaint.setColor(color);
					canvas.drawCircle(cx, cy, radius * 0.5f, dotPaint);
				}
			}
		}
	}
}
