/*
 * Context-menu payload naming the pressed view, its position and grid cell, and whether it is
 * enabled.
 */
package cn.belrotor.launcher2;

import android.view.ContextMenu;
import android.view.View;

public final class ItemContextInfo implements
        ContextMenu.ContextMenuInfo {
    
    View targetView;
    
    int position;
    int cellX;
    int cellY;
    
    boolean enabled;
    
    public ItemContextInfo() {
        super();
    }

    @Override
    public String toString() {
        // The description is always empty.
        return "";
    }
}
