/*
 * Mutable holder for one grid configuration: cell size, page size, left, top and right margins,
 * and the cell span. copyFrom and equals both cover all nine fields, so a copy made with copyFrom
 * always compares equal to its source.
 */
package cn.belrotor.launcher2;

/**
 * Cell config info.
 *
 */
public class CellConfig {
    /**
     * The defaults give an 80 by 100 pixel cell with 10 pixel margins on three sides until
     * copyFrom or direct writes replace them.
     */
    public int cellWidth = 80;
    public int cellHeight = 100;
    public int pageWidth = 72;
    public int pageHeight = 81;
    public int marginLeft = 10;
    public int marginTop = 10;
    public int marginRight = 10;
    
    /**
     * Both spans start at zero.
     */
    public int spanX = 0;
    public int spanY = 0;

    public CellConfig() {
        super();
    }

    /**
     * Overwrites every field of this object in place; a null config throws NullPointerException
     * before any field changes.
     */
    public void copyFrom(CellConfig config) {
        cellWidth = config.cellWidth;
        cellHeight = config.cellHeight;
        pageWidth = config.pageWidth;
        pageHeight = config.pageHeight;
        marginLeft = config.marginLeft;
        marginTop = config.marginTop;
        marginRight = config.marginRight;
        spanX = config.spanX;
        spanY = config.spanY;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof and returns false, and field order in the comparison
        // does not affect the result.
        if (o instanceof CellConfig) {
            final CellConfig p = (CellConfig) o;
            return p.cellHeight == cellHeight
                    && p.cellWidth == cellWidth
                    && p.pageHeight == pageHeight
                    && p.marginLeft == marginLeft
                    && p.pageWidth == pageWidth
                    && p.marginTop == marginTop
                    && p.spanX == spanX
                    && p.spanY == spanY
                    && p.marginRight == marginRight;
        }
        return false;
    }

}
