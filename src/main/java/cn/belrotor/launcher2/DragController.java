package cn.belrotor.launcher2;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.ImageView;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;

/**
 * Class for initiating a drag within a view or across multiple views.
 * 
 */
public class DragController {

	public static int FLAG_NONE = 0;
	public static int FLAG_ANIMATED = 0x00000002;
	public static int FLAG_DELAYED = 0x00000004;

	/** The <code>Handler</code> responsible for processing time events. */
	Handler handler;

	/** The <code>View</code> that started the drag. */
	View originalView;

	/** The <code>View</code> that should be highlighted as being dragged over. */
	private View highlightView = null;

	/** The <code>DragSource</code> that started the drag. */
	DragSource dragSource;

	/** The object that marks where the drag last touched down. */
	Object dragPoint;

	ImageView dragImageView = null;

	/** The X coordinate of the last recorded drag position. */
	private int downX;
	/** The Y coordinate of the last recorded drag position. */
	private int downY;
	/** The time of the last recorded drag position. */
	long startTime;

	/**
	 * The X coordinate offset from the touch point to the corner of the drag
	 * view.
	 */
	int offsetX;

	/**
	 * The Y coordinate offset from the touch point to the corner of the drag
	 * view.
	 */
	int offsetY;

	/** The X offset from the last scrolled position. */
	private int motionOffsetX;

	/**
	 * The Y coordinate offset from the last scrolled position.
	 */
	private int motionOffsetY;
	private Bitmap dragBitmap = null;

	/**
	 * During a drag, this is set the last object which consumed a move event.
	 */
	DropTarget dropTarget;

	/** The <code>DragLayer</code> */
	DragLayer dragLayer;
	final int[] coords = new int[2];

	/** The <code>Rect</code> describing the picked child view. */
	private Rect hitRect = new Rect();
	public boolean dragging = false;
	public boolean canScroll = true;
	DragView dragView;
	private static DragController instance;
	private Launcher launcher;

	private DragController() {
		initHandler();
		dragView = new DragView(this);
		dragPoint = new Point();
		originalView = null;
	}

	public static DragController getInstance() {
		if (instance == null) {
			instance = new DragController();
		}
		return instance;
	}

	private void moveDragView(int x, int y, View dragged) {
		dragView.setPosition(this.offsetX + x, this.offsetY + y);
		dragged.requestLayout();
		dragLayer.invalidate();
	}

	void createDragImage(DragSource source, View v) {
		boolean prevCache = v.willNotCacheDrawing();
		v.clearAnimation();
		v.setWillNotCacheDrawing(false);
		int color = v.getDrawingCacheBackgroundColor();
		v.setDrawingCacheBackgroundColor(0);
		if (v instanceof BubbleTextView) {
			((BubbleTextView)v).resetFolderIcon();
			Bitmap cacheBitmap = v.getDrawingCache();
			try {
				dragBitmap = Bitmap.createBitmap(cacheBitmap, 0, 0,
						cacheBitmap.getWidth(), cacheBitmap.getHeight(), null, true);

				v.setVisibility(View.GONE);
				if (dragImageView == null) {
					dragImageView = new ImageView(dragLayer.context);
				}
				dragImageView.setImageBitmap(dragBitmap);
				dragImageView.setColorFilter(BubbleTextView.colorFilter);
				dragImageView.setLayoutParams(new ViewGroup.LayoutParams(
						cacheBitmap.getWidth(), cacheBitmap.getHeight()));

				dragImageView.setTag(Integer.valueOf(1));
				dragLayer.addView(dragImageView);
				dragView.dragImage = dragImageView;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		v.setWillNotCacheDrawing(prevCache);
		v.setDrawingCacheBackgroundColor(color);
		dragLayer.animatePickup(dragImageView);
		dragView.setScale(1.1F);
	}

	private void initHandler() {
		this.handler = new DragHandler(this);
	}

	private void animateDrop() {
		Point pos = dragView.getPosition();
		final int left = pos.x, top = pos.y;
		AnimationSet animationSet = null;
		if (dragImageView.getTag() == Integer.valueOf(1)) {
			coords[0] = left;
			coords[1] = top;
			convertFromLayerCoords((View) dragSource, coords);
			animationSet = dragLayer.animateDrop(originalView, dragSource, coords[0], coords[1]);

		} else {
			coords[0] = left;
			coords[1] = top;
			convertFromLayerCoords((View) dropTarget, coords);
			animationSet = dragLayer.animateDrop(originalView, (DragSource) dropTarget,
					coords[0], coords[1]);
		}
		if (animationSet != null) {
			animationSet.setAnimationListener(new DropAnimationListener(this, left, top));
		}
	}

	private void resetDragging() {
		dragging = false;
	}

	public int getScrollDirection(int x, int y) {
		int daW = originalView.getWidth() * 3 / 10 - 2;
		int disOffset = daW;

		if (this.dropTarget instanceof CellLayout) {
			CellLayout cl = (CellLayout) (this.dropTarget);
			int w = cl.getWidth();
			if (x < disOffset) {
				return -1;
			} else if (x > w - disOffset) {
				return 1;
			}
		}
		return 0;
	}

	public void cancelMessage(int what) {
		this.handler.removeMessages(what);
	}

	public void setDragBitmap(Bitmap bitmap) {
		Bitmap grey = null;
		if (originalView == null) {
			return;
		}
		Object tag = originalView.getTag();
		if (bitmap != null) {
			if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).isPinned()) {
				grey = IconUtils.copyGrayscaleArgb8888(bitmap);
			}
			dragImageView.setImageBitmap(grey == null ? bitmap : grey);
			dragLayer.animateView(dragImageView, 40, false);
			dragView.setScale(0.9F);
			dragImageView.setTag(Integer.valueOf(0));
		} else {
			if (tag instanceof ShortcutInfo && ((ShortcutInfo) tag).isPinned()) {
				grey = IconUtils.copyGrayscaleArgb8888(dragBitmap);
			}
			dragImageView.setImageBitmap(grey == null ? dragBitmap : grey);
			dragLayer.animateView(dragImageView, 40, true);
			dragView.setScale(1.1F);
			dragImageView.setTag(Integer.valueOf(1));
		}
	}

	public void setHighlightView(View highlightView) {
		if (highlightView == null) {
			if (this.highlightView != null) {
				((BubbleTextView) this.highlightView).clearHighlighted();
			}
		} else {
			((BubbleTextView) highlightView).setHighlighted();
		}
		this.highlightView = highlightView;
	}

	public void startDrag(View originalView, DragSource dragSource,int x, int y,
			Object dragInfo, int dragAction) {
		if (dragView.dragImage != null) {
			return;
		}
		this.originalView = originalView;
		this.dragSource = dragSource;
		this.dropTarget = null;
		downX = x;
		downY = y;
		startTime = System.currentTimeMillis();
		dragView.setDragSourceView((View) dragSource);
		dragView.setSize(originalView.getWidth(), originalView.getHeight());
		dragSource.getLocationInDragLayer(originalView, coords);
		convertToLayerCoords((View) dragSource, coords);
		Point dragPos = dragView.getPosition();
		offsetX = coords[0] - dragPos.x;
		offsetY = coords[1] - dragPos.y;
		View view = (View) dragSource;
		motionOffsetX = view.getLeft();
		motionOffsetY = view.getTop();
		dragView.setPosition(coords[0], coords[1]);
		// Message 102 creates the drag image after a short delay
		if ((FLAG_DELAYED & dragAction) == FLAG_DELAYED) {
		    Message msg = new Message();
	        msg.what = 102;
		    if (this.originalView instanceof BubbleTextView) {
		    	if(BubbleTextView.isFolderMode()) {
		    		this.handler.sendMessageDelayed(msg, 180);
		    	} else {
		    		this.handler.sendMessageDelayed(msg, 120);
		    	}
	        }
		} else {
    	    Message msg = new Message();
    	    msg.what = 102;
		    if (this.originalView instanceof BubbleTextView) {
		    	if(BubbleTextView.isFolderMode()) {
		    		this.handler.sendMessageDelayed(msg, 90);
		    	}else{
		    		this.handler.sendMessageDelayed(msg, 60);
		    	}
		    }
		}
	}

	/**
	 * Convert a coordinate relative to the view to a coordinate relative to the
	 * DragLayer.
	 */
	public void convertToLayerCoords(View v, int[] xy) {
		int x = xy[0];
		int y = xy[1];
		Rect r = this.hitRect;
		v.getHitRect(r);
		xy[0] = (x + r.left) % v.getWidth();
		xy[1] = y + r.top - v.getScrollY();
	}

	public void setCurrentLayout(CellLayout dropLayout) {
		this.dropTarget = dropLayout;
		dragSource = dropLayout;
		dragView.setDragSourceView((View) dropLayout);
	}

	/**
	 * Set which <code>DragLayer</code> to use.
	 */
	public void setDragLayer(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	public void setLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	/**
	 * Handle a motion event during a drag.
	 * 
	 * @param event
	 *            The motion event that caused the action.
	 */
	public void handleDragEvent(DropTarget target, MotionEvent event,
			int scrollX, int scrollY, boolean isFolderMode) {
		if (!dragging || originalView == null) {
			// touch时未进入drag状态
			DebugLog.log("Launcher.DragController",
					"======give up event========");
			return;
		}
		final int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		int[] xy = coords;
		this.motionOffsetX = scrollX;
		this.motionOffsetY = scrollY;
		if (target != null) {
			Rect r = hitRect;
			((View) (target)).getHitRect(r);
			xy[0] = motionOffsetX + x - r.left;
			xy[1] = motionOffsetY + y - r.top;
		}
		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			handler.removeMessages(100);
			handler.removeMessages(101);
			handler.removeMessages(103);
			animateDrop();
			resetDragging();
			break;
		case MotionEvent.ACTION_MOVE:
		    long currentTime = System.currentTimeMillis();
			long intervalTime = currentTime - startTime;
			int offSetX = Math.abs(x - this.downX);
			int offSetY = Math.abs(y - this.downY);
			double distance = Math.sqrt(offSetX * offSetX + offSetY * offSetY);
			int speedxy = Integer.MAX_VALUE;
			if(intervalTime > 0){
			    speedxy = (int) (distance / (intervalTime / 1000.0D));
			}
			if (target != null) {
				if (this.dropTarget == target) {// 针对target放置事件处理
					Message message = null;
					int delayMillis = 0;
					if (!isFolderMode) {
						// 101: open the folder under the drag position
						message = Message.obtain(this.handler,
								101, x, y);
						delayMillis = 1200;
					} else {
						int scrollDirection = getScrollDirection(x, y);
						if (canScroll && scrollDirection != 0
								&& target.shouldScroll(dragSource, originalView, scrollDirection)) {
							canScroll = false;
							// 103: scroll to the neighbouring page
							message = Message
									.obtain(handler,
											103,
											scrollDirection, 0);
							delayMillis = 550;
						} else if(canScroll == false) {
							if (scrollDirection == 0) {
								cancelMessage(103);
								canScroll = true;
							}
						} else if(speedxy < 88){
							// 100: drop at the current position
							message = Message.obtain(handler,
									100, x, y);
							delayMillis = 60;
						}
					}
					if (message != null) {
						this.handler.sendMessageDelayed(message, delayMillis);
					}
					this.coords[0] = this.offsetX + x;
					this.coords[1] = this.offsetY + y;
					convertFromLayerCoords((View) this.dropTarget,
							this.coords);
					if (isFolderMode) {
						target.onDragOver(dragSource, coords[0], coords[1],
								originalView, dragPoint);
					}
				} else {// 针对dropTarget处理
					// A page scroll asked at the edge of the target that the drag left is
					// dropped, so the new target (the dock) takes the drop there.
					cancelMessage(103);
					canScroll = true;
					if (this.dropTarget != null) {
						this.dropTarget.onDragExit(this.dragSource, xy[0],
								xy[1], this.originalView, this.dragPoint);
					}
					target.onDragEnter(dragSource, xy[0], xy[1],
							originalView, dragPoint);

				}
			} else {
				if (this.dropTarget != null) {
					this.dropTarget.onDragExit(this.dragSource, xy[0],
							xy[1], this.originalView, this.dragPoint);
				}
			}
			if (offSetX >= 3 || offSetY >= 3) {
				moveDragView(x, y, this.dragImageView);
				this.downX = x;
				this.downY = y;
				this.startTime = currentTime;
			}
			if (target != null) {
				this.dropTarget = target;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * @return the view that is being dragged.
	 */
	public View getOriginalView() {
		return originalView;
	}

	/**
	 * Convert a coordinate relative to the DragLayer to a coordinate relative
	 * to the given View.
	 */
	public void convertFromLayerCoords(View targetView, int[] coordinate) {
		int x = coordinate[0];
		int y = coordinate[1];

		Rect hitRect = this.hitRect;
		targetView.getHitRect(hitRect);
		coordinate[0] = x + this.motionOffsetX - hitRect.left;
		coordinate[1] = y + this.motionOffsetY - hitRect.top
				+ targetView.getScrollY();
	}

	public boolean acceptDrop(int phase) {
		final DropTarget dropTarget = this.dropTarget;
		if (dropTarget != null
				&& dropTarget.acceptsDrop(dragSource, originalView, phase)) {
			DragSource parent = (DragSource) this.originalView.getParent();
			if (parent != null) {
				dragSource = parent;
			} else {
				DebugLog.log("Launcher.DragController",
						"parent of dragView is null!!!");
			}
			this.dropTarget = (DropTarget) dragSource;

			dragView.setDragSourceView((View) dragSource);
			canScroll = true;
			return true;
		} else {
			return false;
		}
	}

	public DragView getDragView() {
		return dragView;
	}

	public void cancelDrag() {
		if (!dragging) {
			handler.removeMessages(102);
			setHighlightView(null);
			resetDragging();
		}
	}
}
