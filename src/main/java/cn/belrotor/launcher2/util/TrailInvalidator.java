/*
 * Redraw loop for a TrailRenderer: while any point remains, it invalidates the view and posts
 * itself again 20 ms later.
 */
package cn.belrotor.launcher2.util;

class TrailInvalidator implements Runnable {
  TrailRenderer trail;
 
  @Override
  public void run() {
    if (trail.count > 0) {
      trail.view.postInvalidate();
      trail.view.postDelayed(trail.invalidateTask, 20);
    }
  }
}
