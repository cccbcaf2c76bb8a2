/*
 * Flips the checked state of a tapped row in the move-flower list, keeping the activity's
 * checkedStates entry and the row's checkbox in step; checking a further item is refused once 88
 * are checked.
 */
package cn.belrotor.launcher2.garden;

import android.view.View;
import android.widget.AdapterView;

import cn.belrotor.launcher2.AppViewHolder;

class MoveFlowerItemClickListener implements AdapterView.OnItemClickListener {

  final MoveFlowerActivity activity;

  MoveFlowerItemClickListener(MoveFlowerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onItemClick(
      AdapterView parent, View view, int position, long id) {
    boolean checked = ((Boolean) activity.checkedStates.get(position)).booleanValue();

    // Unchecking is always allowed, because the limit is tested only when the row is currently
    // unchecked.
    if (!checked && activity.countChecked() >= 88) {
      // Cancelling first hides a toast still on screen before it is shown again.
      activity.toast.cancel();
      activity.toast.show();
    } else {
      AppViewHolder holder = (AppViewHolder) view.getTag();
      holder.checkBox.setChecked(!checked);
      activity.checkedStates.set(position, !checked);
    }
  }

}
