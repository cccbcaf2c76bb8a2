package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Starts dragging the tagged view of the current page after a pending long
 * press in edit mode.
 * 
 */
class FolderHandler extends Handler {

	final FolderLayout layout;

	FolderHandler(FolderLayout layout) {
		this.layout = layout;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if (layout.touchCounter != 0
					&& layout.touchCounter == msg.arg1
					&& layout.launcher.isEditMode()
					&& layout.isLongPressPending()
					&& layout.getTouchState() == 0) {
				View view = layout.getPageView(layout.getCurrentScreen());
				if (view instanceof CellLayout) {
					CellLayout clayout = (CellLayout) view;
					View taggView = clayout.getTaggedView();
					if (taggView != null) {
						layout.startDrag(taggView);
					}
				}
			}
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}

}
