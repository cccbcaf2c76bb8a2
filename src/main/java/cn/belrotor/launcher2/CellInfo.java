/*
 * Plain fields for cell coordinates, spans, and dirty and pending flags.
 */
package cn.belrotor.launcher2;

class CellInfo {
    int cellX;
    int cellY;
    int spanX;
    int spanY;
    boolean dirty;
    boolean pending;
}
