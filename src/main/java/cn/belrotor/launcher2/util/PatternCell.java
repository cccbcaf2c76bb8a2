package cn.belrotor.launcher2.util;

/**
 * One dot of the 3x3 lock pattern grid. The nine cells are shared, so cells compare by identity.
 */
public class PatternCell {
	final int row;
	final int column;

	private static final PatternCell[][] cells = new PatternCell[3][3];
	static {
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				cells[i][j] = new PatternCell(i, j);
			}
		}
	}

	private PatternCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * Row and column must be 0 to 2.
	 */
	public static synchronized PatternCell of(int row, int column) {
		if (row < 0 || row > 2 || column < 0 || column > 2) {
			throw new IllegalArgumentException("row and column must be in range 0-2");
		}
		return cells[row][column];
	}

	@Override
	public String toString() {
		return "(row=" + row + ",clmn=" + column + ")";
	}
}
