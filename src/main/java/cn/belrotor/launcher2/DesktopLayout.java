/*
 * Cell grid for one workspace screen: it maps points to cells, reorders icons on drop, merges an
 * icon dropped onto a shortcut into a new folder, and pushes overflow icons to the next screen. On
 * screen level 4, column positions come from per-column gaps in ScreenConfig.gridSizes starting at
 * index 12, instead of the base class's uniform grid. An icon evicted by insertView waits in
 * pendingView until onDragReturn, removeItem or resetPendingView places it, and an empty folder is
 * dropped at that point. While foldedIcon is folding in, acceptsDrop and shouldScroll refuse, so
 * drops and screen scrolls wait for the folder to open.
 */
package cn.belrotor.launcher2;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import cn.belrotor.launcher2.util.DebugLog;
import cn.belrotor.launcher2.util.IconUtils;
import mobi.ralvoto.launchercommon.appclassifier.AppClassifier;

public class DesktopLayout extends CellLayout {
	/**
	 * Icon pushed out of this full layout by insertView. It is not in the grid and waits here for
	 * a place.
	 */
	private View pendingView = null;
	private int anchorMode = 1;
	
	public DesktopLayout(Context context, CellConfig config) {
		// Capacity is columns × rows, read from Launcher's static settings at construction;
		// setConfig applies them again later.
		super(context, Launcher.iconColumns * Launcher.iconRows, Launcher.iconColumns,
				Launcher.iconRows, config);
	}

	/**
	 * Determines the index of the cell at the given x,y position, or -1 if there is none.
	 */
	@Override
	int getCellIndexAt(int x, int y) {
		if (4 == ScreenConfig.getScreenLevel()) {
			// Points above or below the rows have no cell.
			if (y < 0 || y >= cellCountY * cellHeight) {
				return -1;
			}
			
			int[] gridSizes = ScreenConfig.gridSizes;
			int iconWidth = IconUtils.getBitmapWidth();
			// The walk starts half the cell-to-icon padding to the right. Each step subtracts an
			// icon width plus that column's gap. Example: iconWidth 60, childWidth 80,
			// gridSizes[12]=10, gridSizes[13]=20, x=15: position 25 is not below 10, so 70 is
			// subtracted, giving -45 and i=1; -45 is below 20, so the result is column 0.
			int position = x + (childWidth - iconWidth) / 2;
			int i = 0;
			
			while (i <= cellCountX) {
				if (position < gridSizes[i + 12]) {
					break;
				}
				position -= (iconWidth + gridSizes[i + 12]);
				i++;
			}
			// i=0 means the point lies in the leading gap, and i=cellCountX+1 means it lies past
			// the last column; both return -1.
			if (i > 0 && i <= cellCountX) {
				return i - 1 + cellCountX * (y / cellHeight);
			} else {
				return -1;
			}
		}
		
		return super.getCellIndexAt(x, y);
	}
	
	@Override
	Rect getCellRect(int cell) {
		if (4 == ScreenConfig.getScreenLevel()) {
			int[] gridSizes = ScreenConfig.gridSizes;
			int iconWidth = IconUtils.getBitmapWidth();
			Rect r = scratchRect;
			// Each earlier column adds one icon width plus the gap after it, so column 2 starts at
			// offsetX + 2·iconWidth + gridSizes[13] + gridSizes[14]. The returned Rect is the
			// shared scratchRect, so the next call overwrites it.
			int column = cell % cellCountX;
			int left = offsetX;
			
			for (int i = 0; i < column; i++) {
				left += (iconWidth + gridSizes[i + 12 + 1]);
			}
			int top = offsetY + cell / cellCountX * cellHeight;
			
			r.set(left, top, left + childWidth, top + childHeight);
			return r;
		}
		
		return super.getCellRect(cell);
	}
	
	@Override
	public void insertView(View child, int spos, boolean append) {
		// The base call returns the icon displaced from a full layout. Only one pending icon is
		// kept, so an earlier pending view is replaced.
		View evictedIcon = super.insertViewEvictingLast(child, spos, append);
		
		if (evictedIcon != null) {
			if (pendingView != null) {
				
			}
			pendingView = evictedIcon;
		}
	}
	
	@Override
	public void onDragReturn(DragSource d, int x, int y, View view, Object info) {
		CellLayout source = (CellLayout) d;
		// If the icon at the nearest cell is a different shortcut that is folding in (started by
		// onDrop), the dragged shortcut and the target merge into a new folder. Otherwise the base
		// class handles the return.
		int index = getNearestCell(x, y);
		int origIndex = source.getChildIndex(view);
		if (origIndex == -1) {
			throw new RuntimeException("CellLayout does not own the dragView");
		}
		BubbleTextView targetIconView = (BubbleTextView) getItemAt(index);
		DebugLog.info("LAUNCHER", "target view position = (" + x + ", " + y + ")" + " index = " + index);
		
		if (targetIconView != null && origIndex != index
				&& targetIconView.getTag() instanceof ShortcutInfo
				&& targetIconView.isFoldingIn()) {
			source.removeItem(view);
			if (source != this) {
				source.compactAndAnimate();
			}
			Workspace workspace = (Workspace) getParent();
			Launcher launcher = workspace.getLauncher();
			ShortcutInfo destInfo = (ShortcutInfo) targetIconView.getTag();
			// The folder starts from the target's shortcut and folderName, is marked opened and
			// changed, and receives the dragged shortcut. The target view is then retagged and
			// redrawn with the folder icon; its drawing cache is destroyed so the old shortcut
			// image is not reused.
			FolderInfo folder = FolderInfo.create(launcher, destInfo, folderName);
			folder.setOpened();
			folder.setChanged(true);
			
			ShortcutInfo dragInfo = (ShortcutInfo) view.getTag();
			folder.addItemAtSlot(dragInfo);
			targetIconView.setTag(folder);
			targetIconView.setText(folderName);
			targetIconView.repealFold();
			Drawable folderIcon = new BitmapDrawableWrapper(folder.getIcon(true));
			targetIconView.setCompoundDrawablesWithIntrinsicBounds(
					null, folderIcon, null, null);
			targetIconView.destroyDrawingCache();
			
			/*
			 * Get the folder category name and set the folder name as it.
			 */
			AppClassifier ac = AppClassifier.getInstance(mContext);
			// The category comes from the target app's package first and the dragged app's package
			// second. It replaces folderName only when category naming is on and a category was
			// found.
			String categoryName = null;
			
			if (destInfo.getIntent().getComponent() != null
					&& destInfo.getIntent().getComponent().getPackageName() != null) {
				categoryName = ac.getCategory(destInfo.getIntent().getComponent().getPackageName());
			}
			if (categoryName == null
					&& dragInfo.getIntent().getComponent() != null
					&& dragInfo.getIntent().getComponent().getPackageName() != null) {
				categoryName = ac.getCategory(dragInfo.getIntent().getComponent().getPackageName());
			}
			if (Launcher.isCategoryNaming() && categoryName != null) {
				folder.setTitle(categoryName);
				targetIconView.setText(categoryName);
			}
			
			openFolder(folder, targetIconView);
			DebugLog.info("LAUNCHER", "create a new folder");
		} else {
			super.onDragReturn(d, x, y, view, info);
		}
		Workspace ws = (Workspace) getParent();
		
		// Runs after either branch: the pending icon goes onto the screen that follows the source
		// layout d, unless it is a folder with no items.
		if (pendingView != null) {
			View cell = pendingView;
			pendingView = null;
			if (!(cell.getTag() instanceof FolderInfo) || ((FolderInfo) cell.getTag()).getCount() > 0) {
				cell.setVisibility(View.VISIBLE);
				ws.addViewToScreen(cell, ws.indexOfScreen((CellLayout) d) + 1);
			}
		}
		ws.ensureTrailingScreen();
	}
	
	@Override
	public boolean onDrop(DragSource d, int x, int y, View view, Object info, int action) {
		// Returns true only when it starts a fold-in or migrates the icon to another layout. A
		// reorder inside this layout compacts the grid and returns false.
		if (d == null) {
			return false;
		}
		// Clamps x to 2 px inside the edges so that getNearestCell resolves to the first or last
		// column.
		if (x < 0) x = 2;
		if (x > getWidth()) x = getWidth() - 2;
		
		final DragSource source = d;
		final CellLayout sourceLayout = (CellLayout) source;
		final int sindex = sourceLayout.getChildIndex(view);
		int tindex = getNearestCell(x, y);
		
		// Rejects a view that its source does not hold and any target outside the grid. Dropping
		// on its own cell in the same layout is a no-op.
		if (-1 == sindex || tindex >= maxChildCount || tindex < 0) {
			DebugLog.error("lnx", "onDragOver: the dragView is not in CellLayout!");
			return false;
		} else if (sindex == tindex && this == source) {
			return false;
		}
		DebugLog.debug("LAUNCHER", "DragOver append at (" + x + ", " + y + "), dragView width = " + view.getWidth());
			
		// tindex equal to the item count is the empty slot after the last icon, which has no icon
		// to hit-test.
		if (tindex != getItemCount()) {
			BubbleTextView appIconView = (BubbleTextView) getItemAt(tindex);
			if (appIconView != null) {
				cellHitRect.set(appIconView.getLeft(), appIconView.getTop(),
						appIconView.getRight(), appIconView.getBottom());
				// The margins are a quarter of the cell size. For a 100×120 cell, ch=30 and cw=25,
				// so y must lie in the middle 60 px. Moving onto the next icon with x in its left
				// 25 px while bit 2 of dragTarget[1] is clear, or onto the previous icon with x in
				// its right 25 px while bit 1 is clear, returns false and leaves the icon where it
				// is.
				int ch = cellHitRect.height() >> 2;
				int cw = cellHitRect.width() >> 2;
				
				if (!(view.getTag() instanceof FolderInfo)) {
					if (y > cellHitRect.top + ch && y < cellHitRect.bottom - ch) {
						if ((dragTarget[1] & 2) == 0 && sindex + 1 == tindex
								&& x > cellHitRect.left && x < cellHitRect.left + cw) {
							DebugLog.warn("LAUNCHER", "cross icon, keep go on...");
							return false;
						}
						if ((dragTarget[1] & 1) == 0 && sindex - 1 == tindex 
								&& x < cellHitRect.right && x > cellHitRect.right - cw) {
							DebugLog.warn("LAUNCHER", "cross icon, keep go on...");
							return false;
						}
					}
				}
			}
		}
		//We find the place for folder.
		if (!(view.getTag() instanceof FolderInfo)
				&& tindex != getItemCount()
				&& RectCenterUtils.isCenterWithin(cellHitRect, x, y, view.getWidth() >> 2, view.getHeight() >> 1)) {
			// dropping on top of an item. Create/add it to a folder
			final BubbleTextView targetView = (BubbleTextView) getItemAt(tindex);
			// Reached when the dragged item is not a folder and RectCenterUtils.isCenterWithin
			// accepts the point against cellHitRect, using a quarter-width and half-height
			// tolerance from the drag view.
			final ItemInfo targetInfo = (ItemInfo) targetView.getTag();

			if (targetInfo.isShortcut() 
					&& (((FolderInfo) targetInfo).getCount() >= FolderInfo.capacity 
							|| ((FolderInfo) targetInfo).isHidden2())) {
				return false;
			}
			// The first hit starts the target's fold animation (expandFold when isShortcut is
			// true, foldIn otherwise), shows the dragged shortcut's icon as the drag bitmap,
			// records foldedIcon and sends a fake touch at the Point passed as info. Later hits
			// return false while the fold is in progress.
			if (!targetView.isFoldingIn()) {
				if (targetInfo.isShortcut()) {
					targetView.expandFold();
				} else {
					targetView.foldIn();
				}
				final DragController controller = DragController.getInstance();
				controller.setDragBitmap(((ShortcutInfo) view.getTag()).getIcon(((Workspace) getParent()).getIconCache()));
				foldedIcon = targetView;
				dispatchFakeTouch(((Point) info).x, ((Point) info).y);
				return true;
			} else {
				DebugLog.warn("xhmao", "waiting for the open-folder message");
				return false;
			}
		}

		if (this != source) {
			// A drop from another layout is handed to migrateIcon and counts as handled.
			migrateIcon(sourceLayout, view, tindex);
			return true;
		}
		
		int count = getItemCount();
		if (tindex == count) {
			// Within the same layout, the slot after the end maps to the last icon.
			tindex = count - 1;
		}
		DebugLog.warn("LAUNCHER", "source=" + sindex + ", target=" + tindex + ". flag = " + dragTarget[1]);
		// When dragTarget[1] is not 7, a jump of more than one cell is shortened by one toward the
		// source if the matching bit is set. Example: sindex 5, tindex 2 with bit 2 set moves to
		// 3; sindex 1, tindex 4 with bit 1 set also moves to 3.
		if (dragTarget[1] != 7) {
			//Hit the icon cross
			if (tindex - sindex < -1 && (dragTarget[1] & 2) != 0 && tindex < count) {
				moveItem(sindex, ++tindex);
				DebugLog.warn("LAUNCHER", "swap with back one.");
			} else if (tindex - sindex > 1 && (dragTarget[1] & 1) != 0 && tindex > 0) {
				moveItem(sindex, --tindex);
				DebugLog.warn("LAUNCHER", "swap with front one.");
			} else {
				moveItem(sindex, tindex);
				DebugLog.warn("LAUNCHER", "cross over, simple postion swap.");
			}
		} else {
			moveItem(sindex, tindex);
			DebugLog.warn("LAUNCHER", "simple postion swap.");
		}
		compactAndAnimate();
		return false;
	}
	
	@Override
	public boolean shouldScroll(DragSource d, View view, int nextScreen) {
		/*
		 * If there is a folder to be opened, wait for the open folder operation finish.
		 */
		if (foldedIcon != null && foldedIcon.isFoldingIn()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the nearest cell for the given position, clamped to the item count.
	 */
	@Override
	int getNearestCell(int x, int y) {
		// Uses the same column walk as getCellIndexAt, but caps the column at cellCountX−1, clamps
		// the row into the grid using offsetY, and limits the result to the item count. Example:
		// with 3 icons on a 4-column grid, a point in row 1, column 2 gives 6, which becomes 3,
		// the slot after the last icon.
		if (4 == ScreenConfig.getScreenLevel()) {
			int result = -1;
			final int count = getItemCount();
			int[] gridSizes = ScreenConfig.gridSizes;
			int iconWidth = IconUtils.getBitmapWidth();
			int i = 0;
			int position = x + (childWidth - iconWidth) / 2;

			while (i < cellCountX) {
				if (position < gridSizes[i + 12]) {
					break;
				}
				position -= (iconWidth + gridSizes[i + 12]);
				i++;
			}
			int col = i - 1;
			// compensate
			if (col < 0) {
				col = 0;
			}
			int row = (y - offsetY) / cellHeight;

			if (row < 0) {
				row = 0;
			} else if (row >= cellCountY) {
				row = cellCountY - 1;
			}

			result = col + cellCountX * row;
			if (result > count) {
				result = count;
			}

			return result;
		}
		
		return super.getNearestCell(x, y);
	}
	
	@Override
	public boolean acceptsDrop(DragSource source, View info, int timeStamp) {
		if (foldedIcon != null && foldedIcon.isFoldingIn()) {
			return false;
		}
		// When the workspace snaps the drag to another screen, the dragged view leaves its source,
		// the source is compacted, and the view is appended to the target screen's layout. A
		// missing target screen throws.
		if (((Workspace) getParent()).dragSnapToScreen(this, timeStamp)) {
			//Move the dragged view from its layout to the next screen.
			info.clearAnimation();
			((CellLayout) source).removeItem(info);
			((CellLayout) source).compactAndAnimate();

			Workspace ws = (Workspace) getParent();
			int snext = ws.getTargetScreen();
			if (snext == -1) {
				throw new RuntimeException("NextScreen is not exsit!!!");
			}
			CellLayout nextLayout = ws.getCellLayout(snext);
			
			//Insert into the last pos(null view)
			int childCount = nextLayout.getChildCount(); 
			//The last pos
			int pos = (childCount >= maxChildCount)
					? (maxChildCount - 1) : childCount;
			nextLayout.insertView(info, pos, true);
			nextLayout.compactAndAnimate();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onDragOver(DragSource d, int x, int y, View view, Object info) {
		super.onDragOver(d, x, y, view, info);
	}
	
	@Override
	public boolean removeItem(View v) {
		// The pending view is not in the grid, so removing it only clears the reference. Any other
		// removal frees a cell, and the pending icon is then placed into a new cell unless it is
		// an empty folder.
		if (v == pendingView) {
			pendingView = null;
			return true;
		} else {
			final boolean result = super.removeItem(v);
			
			if (pendingView != null) {
				final View cell = pendingView;
				pendingView = null;
				if (!(cell.getTag() instanceof FolderInfo) || ((FolderInfo) cell.getTag()).getCount() > 0) {
					super.placeInNewCell(cell, -1);
				}
			}
			
			return result;
		}
	}

	@Override
	public void onDragExit(DragSource d, int x, int y, View view, Object info) {
		super.onDragExit(d, x, y, view, info);
	}

	@Override
	protected boolean shouldReflow(int index, int scrap) {
		int iconWidth = IconUtils.getBitmapWidth();
		// Reflow is never permitted in this layout; both arguments are ignored.
		return false;
	}

	/**
	 * Applies the launcher's column and row count to this layout.
	 * 
	 * {@inheritDoc}
	 */
	@Override
	void setConfig(CellConfig c) {
		super.setConfig(c);
		// The grid is resized from the launcher's current column and row counts before children
		// are laid out again, so existing icons move to the new cell positions.
		setGridSize(Launcher.iconColumns * Launcher.iconRows, Launcher.iconColumns, Launcher.iconRows);
		layoutChildrenToCells();
	}

	/**
	 * If there is a pending view, adds it to the next screen, or removes it if it is an empty folder.
	 */
	public void resetPendingView() {
		if (pendingView != null) {
			final View cell = pendingView;
			pendingView = null;
			Workspace ws = (Workspace) getParent();
			// Unlike onDragReturn, the target screen is the one after this layout, and an empty
			// folder's view is removed from this layout.
			if (!(cell.getTag() instanceof FolderInfo) || ((FolderInfo) cell.getTag()).getCount() > 0) {
				cell.setVisibility(View.VISIBLE);
				ws.addViewToScreen(cell, ws.indexOfScreen((View) this) + 1);
			} else {
				removeView(cell);
			}
			ws.ensureTrailingScreen();
		}
	}
}
