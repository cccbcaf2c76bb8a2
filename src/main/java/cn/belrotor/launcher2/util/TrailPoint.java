/*
 * One reusable slot in a TrailRenderer ring buffer. Its timestamp counts 20 ms ticks.
 */
package cn.belrotor.launcher2.util;

class TrailPoint {
  int x, y, color;
  long timestamp;
  
  final TrailRenderer owner;
  
  TrailPoint(TrailRenderer owner) {
    this.owner = owner;
  }
}
