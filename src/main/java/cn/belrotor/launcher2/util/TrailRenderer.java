/*
 * Draws a fading touch trail over a view. Points go into a fixed-size ring buffer of reused slots,
 * with the oldest at head. draw joins consecutive live points with lines that fade out over 250
 * ticks of 20 ms, and it drops expired points from the head. The redraw loop starts when the
 * buffer goes from empty to one point.
 */
package cn.belrotor.launcher2.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class TrailRenderer {

  /**
   * Ring buffer: the live points run from head through head + count - 1, wrapping around at
   * capacity.
   */
  private TrailPoint[] points;
  private int capacity;
  private int head;
  int count;
  private int color;
  View view;
  private int pointerId;
  
  Runnable invalidateTask;
  
  public TrailRenderer(View view, int capacity) {
    this.view = view;
    this.capacity = capacity;
    points = new TrailPoint[capacity];
    TrailInvalidator invalidator = new TrailInvalidator();
    invalidator.trail = this;
    invalidateTask = invalidator;
  }
  
  private int randomColor() {
    final int rgb = (int)(0x1000000 * Math.random());
    int colorIndex = (int)(3 * Math.random());
    // Sets one randomly chosen color byte to a value from 0xA0 to 0xFF and leaves the alpha byte
    // at zero. For example, colorIndex 1 becomes a shift of 8 and replaces the green byte.
    return (rgb & ~(0xFF << (colorIndex *= 8))) | (Math.min(0xFF, (int)(0x80 * Math.random() + 0xA0)) << colorIndex);
  }
  
  private TrailPoint addPoint(int x, int y) {
    int p = head + count;
    // When the buffer is full, the oldest point is overwritten and head moves on. For example,
    // capacity 4, head 1 and count 4 write slot 5-4 = 1 and move head to 2.
    if (count == capacity) {
      if (++head >= capacity) {
        head -= capacity;
      }
    } else {
      ++count;
    }
    if (p >= capacity) {
      p -= capacity;
    }
    TrailPoint result = points[p];
    if (result == null) {
      result = points[p] = new TrailPoint(this);
    }
    result.x = x;
    result.y = y;
    result.color = color;
    result.timestamp = System.currentTimeMillis() / 20;
    return result;
  }
  
  public void clear() {
    // Adds an expired point so the trail breaks here
    addPoint(0, 0).timestamp = 0;
  }
  
  public void beginTrail(int x, int y) {
    color = randomColor();
    addPoint(x, y);
    if (count == 1) {
      // start the redraw loop with the first point
      view.post(invalidateTask);
    }
  }
  
  public void onTouchEvent(int x, int y, MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
        final float ex = event.getX();
        final float ey = event.getY();
        // Later moves follow only this first pointer.
        pointerId = event.getPointerId(0);
        
        // the trail is drawn 128 pixels above the touch point
        beginTrail(x + (int)ex, y + (int)ey - 128);
    } else if (action == MotionEvent.ACTION_MOVE) {
        final int pid = pointerId;
        final int pointerIndex = event.findPointerIndex(pid);
        // The tracked pointer is not in this event, so the move is skipped.
        if (pointerIndex == -1) {
          DebugLog.warn("Action_Move", "pointerIndex == -1");
        } else {
          final float ex = event.getX(pointerIndex);
          final float ey = event.getY(pointerIndex);
          extendTrail(x + (int)ex, y + (int)ey - 128);
        }
    } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
        clear();
    }
  }
  
  public void draw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setStrokeWidth(4);
    // Points older than 250 ticks, which is 5 seconds, count as expired.
    long obsolete = System.currentTimeMillis() / 20 - 250;
    boolean clipped = true;
    int x = 0, y = 0;
    for (int p = head, counter = count; counter > 0; --counter) {
      TrailPoint point = points[p];
      if (point.timestamp > obsolete) {
        // After an expired point, the next live point only starts a new segment, so expired points
        // break the line.
        if (clipped) {
          clipped = false;
          x = point.x;
          y = point.y;
        } else {
          // Alpha grows with remaining life. For example, a point 125 ticks from expiry gets
          // 0xFF*125/250 = 127.
          paint.setColor(((int)(0xFF * (point.timestamp - obsolete) / 250)) * 0x1000000 + point.color);
          canvas.drawLine(x, y, point.x, point.y, paint);
          x = point.x;
          y = point.y;
        }
      } else {
        clipped = true;
        // Only an expired head is removed, so count falls to zero once all points expire, and that
        // stops the redraw loop.
        if (p == head) {
          // Hide first point when expired
          --count;
          ++head;
          if (head >= capacity) {
            head -= capacity;
          }
        }
      }
      ++p;
      if (p >= capacity) {
        p -= capacity;
      }
    }
  }
  
  public void extendTrail(int x, int y) {
    addPoint(x, y);
    if (count == 1) {
      // start the redraw loop with the first point
      view.post(invalidateTask);
    }
  }
}
