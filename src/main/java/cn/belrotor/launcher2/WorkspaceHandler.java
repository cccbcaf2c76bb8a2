/*
 * Runs workspace work posted as messages, reaching the Workspace through a weak reference so
 * queued messages do not keep it alive; once it is gone, messages only reach the base Handler.
 * Message 100 installs the search bar, 101 removes a view from its cell layout and compacts it,
 * 102 accepts a drop, 103 reschedules a check until scrolling settles, and 104 flushes pending
 * items.
 */
package cn.belrotor.launcher2;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.belrotor.fmquicksearch.ui.SearchView;

import java.lang.ref.WeakReference;

class WorkspaceHandler extends Handler {

	private WeakReference workspaceRef;

	public WorkspaceHandler(Workspace workspace) {
		workspaceRef = new WeakReference<Workspace>(workspace);
	}

	@Override
	public void handleMessage(Message msg) {
		Workspace ws = (Workspace) workspaceRef.get();

		if(ws == null){
			super.handleMessage(msg);
		}else {
			switch (msg.what) {
				case 100: {
					boolean searchbox = true;
					if(ws.searchBar != null) {
						if(ws.searchBar instanceof SearchView)
							return;
						// The new bar inherits the old one's visibility, becoming GONE if the old
						// one was not visible.
						searchbox = ws.searchBar.getVisibility() == View.VISIBLE;
						ws.removeView(ws.searchBar);
					}

					//Replace the view container
					ws.searchBar = ws.launcher.inflater.inflate(R.layout.search_view, ws, false);
					if(!searchbox)
						ws.searchBar.setVisibility(View.GONE);
					ws.addView(ws.searchBar, 0);
					// The long-click listener went to every page before this box was put in place;
					// holding it lets the page take the touch-down, so a swipe can start anywhere on it.
					ws.setChildViewListener(ws.searchBar);
					((SearchView)ws.searchBar).setLauncher(ws.launcher);
					// Enter in its field searches, through the widget container.
					WidgetContainer container = ws.getWidgetContainer();
					container.searchEdit = ((SearchView)ws.searchBar).getSearchEdit();
					container.searchEdit.setOnKeyListener(new WidgetEnterKeyListener(container));
					break;
				}
				case 101: {
					View viewToRemove = (View)msg.obj;
					if(viewToRemove != null) {
						// msg.obj must be a View whose parent, if any, is a CellLayout.
						final CellLayout layout = (CellLayout)viewToRemove.getParent();
						if(layout != null) {
							layout.removeItem(viewToRemove);
							layout.compactAndAnimate();
						}
					}
					break;
				}
				case 102: {
					if(DragController.getInstance().dragging == true && ws.launcher.isFolderOpened() == false) {
						DragController.getInstance().acceptDrop(msg.arg1);
						// shakeReady goes back to true whether or not a drop was accepted.
						ws.shakeReady = true;
					} else {
						ws.shakeReady = true;
					}
					break;
				}
				case 103: {
					if(!ws.isScrollSettled()) {
						ws.scheduleDelayedCheck();
					}
					break;
				}
				case 104: {
					// Only a message carrying the current pendingCounter flushes; messages posted
					// under an earlier counter do nothing.
					if(msg.arg1 == ws.pendingCounter) {
						Workspace.access$200(ws, ws.pendingItems);
						ws.pendingItems.clear();
					}
					break;
				}
			}

			super.handleMessage(msg);
		}
	}
}
