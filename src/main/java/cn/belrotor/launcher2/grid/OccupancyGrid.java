/*
 * Tracks which cells of a width by height grid, indexed [x][y], are occupied, and finds a free
 * origin for a w by h rectangle. Rectangles are passed as origin plus size. mark and clear clip
 * them to the grid, while isOccupied treats any rectangle reaching outside the grid as occupied,
 * which keeps placements inside. findFreeSpot first tries the requested origin, then checks square
 * rings of growing distance through findNearbyPlacement and writes the first free origin into a
 * two-element array.
 */
package cn.belrotor.launcher2.grid;

public class OccupancyGrid {
	private int width = 0;
	private int height = 0;
	private boolean[][] cells = null;

	/**
	 * Every cell starts free.
	 */
	public OccupancyGrid(int parMinX, int parMinY) {
		this.width = parMinX;
		this.height = parMinY;
		this.cells = new boolean[this.width][this.height];
		for (int x = 0; x < width; ++x) {
			for (int y = 0; y < height; ++y) {
				cells[x][y] = false;
			}
		}
	}

	/**
	 * Converts origin plus size to inclusive corners and clips them; e.g. minx -1, wd 3 on width 5
	 * covers x 0..1. A size of zero or less leaves nothing to fill.
	 */
	private final void fill(int minx, int miny, int wd, int hg, boolean filled) {
		int maxx = minx + wd - 1;
		int maxy = miny + hg - 1;
		if (minx < 0) {
			minx = 0;
		}
		if (miny < 0) {
			miny = 0;
		}
		if (maxx >= this.width) {
			maxx = this.width - 1;
		}
		if (maxy >= this.height) {
			maxy = this.height - 1;
		}
		for (int x = minx; x <= maxx; ++x) {
			for (int y = miny; y <= maxy; ++y) {
				this.cells[x][y] = filled;
			}
		}
	}

	private final boolean findPlacement(int minx, int miny, int w, int h, int[] dst) {
		boolean found = false;
		// A rectangle larger than the grid can never fit.
		found = w <= width && h <= height;
		if (!found) {
			return false;
		}
		found = this.tryPlace(minx, miny, w, h, dst);
		if (!found) {
			// Distances to the far edges; e.g. width 6, height 4, start (1,1) gives xd 4, yd 2 and
			// maxd 4.
			int xd = width - minx - 1;
			int yd = height - miny - 1;
			// search rings up to the farthest edge in any direction
			int maxd = Math.max(Math.max(minx, xd), Math.max(miny, yd));
			for (int distance = 1; distance <= maxd; ++distance) {
				// Rings are tried nearest first, so the result comes from the closest ring that
				// has any free candidate.
				if (findNearbyPlacement(minx, miny, distance, w, h, dst))
					return true;
			}
		}

		return found;
	}

	private boolean tryPlace(int x, int y, int w, int h, int[] dst) {
		if (!this.isOccupied(x, y, w, h)) {
			dst[0] = x;
			dst[1] = y;
			return true;
		} else {
			return false;
		}
	}

	final boolean isInside(int x, int y) {
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	public boolean tryMark(int x, int y, int w, int h) {
		if (!this.isOccupied(x, y, w, h)) {
			this.mark(x, y, w, h);
			return true;
		} else {
			return false;
		}
	}

	public boolean findNearbyPlacement(int x, int y, int d, int w, int h, int[] dst) {
		// The centre must lie in the grid; candidates outside it are rejected by isOccupied.
		if (!this.isInside(x, y))
			return false;
		// Candidates follow a fixed order: the four axis points at distance d, then for each
		// offset below d the eight edge points, then the four corners, so axis points win ties
		// within a ring.
		if (this.tryPlace(x - d, y, w, h, dst))
			return true;
		if (this.tryPlace(x + d, y, w, h, dst))
			return true;
		if (this.tryPlace(x, y - d, w, h, dst))
			return true;
		if (this.tryPlace(x, y + d, w, h, dst))
			return true;
		if (d > 1)
			for (int offset = 1; offset < d; ++offset) {
				if (this.tryPlace(x - d, y - offset, w, h, dst))
					return true;
				if (this.tryPlace(x - d, y + offset, w, h, dst))
					return true;
				if (this.tryPlace(x + d, y - offset, w, h, dst))
					return true;
				if (this.tryPlace(x + d, y + offset, w, h, dst))
					return true;
				if (this.tryPlace(x - offset, y - d, w, h, dst))
					return true;
				if (this.tryPlace(x + offset, y - d, w, h, dst))
					return true;
				if (this.tryPlace(x - offset, y + d, w, h, dst))
					return true;
				if (this.tryPlace(x + offset, y + d, w, h, dst))
					return true;
			}
		return this.tryPlace(x - d, y - d, w, h, dst) ? true
				: (this.tryPlace(x + d, y - d, w, h, dst) ? true
						: (this.tryPlace(x + d, y + d, w, h, dst) ? true : this.tryPlace(x - d, y + d, w, h, dst)));
	}

	public void clear(int parMinX, int parMinY, int parMaxX, int parMaxY) {
		// The third and fourth arguments are a width and a height, which is how fill reads them.
		this.fill(parMinX, parMinY, parMaxX, parMaxY, false);
	}

	public void mark(int parMinX, int parMinY, int parMaxX, int parMaxY) {
		this.fill(parMinX, parMinY, parMaxX, parMaxY, true);
	}

	public boolean isOccupied(int parMinX, int parMinY, int parMaxX, int parMaxY) {
		// A rectangle with zero or negative size counts as free.
		if (parMaxX <= 0 || parMaxY <= 0)
			return false;
		// The whole rectangle must fit; e.g. on width 4, x 2 with w 3 reaches 5 > 4 and counts as
		// occupied.
		if (parMinX >= 0 && parMinY >= 0 && parMinX + parMaxX <= this.width && parMinY + parMaxY <= this.height) {
			for (int dx = 0; dx < parMaxX; ++dx) {
				for (int dy = 0; dy < parMaxY; ++dy) {
					if (this.cells[parMinX + dx][parMinY + dy])
						return true;
				}
			}

			return false;
		} else {
			return true;
		}
	}

	/** The nearest free spot to (x, y), or -1, -1 when none of that size is left. */
	public int[] findFreeSpot(int x, int y, int w, int h) {
		// The result depends on dst keeping its initial values when findPlacement finds no spot.
		int[] dst = new int[] { -1, -1 };
		this.findPlacement(x, y, w, h, dst);
		return dst;
	}

	@Override
	public String toString() {
		// Finds the first row with no occupied cell and prints only the rows above it, so a grid
		// whose first row is empty prints nothing.
		int midy = 0;
		for (midy = 0; midy < this.height; ++midy) {
			int x = 0;
			while (x < this.width && !this.cells[x][midy]) {
				++x;
			}
			if (x == this.width)
				break;
		}
		// no empty row found: print nothing
		if (midy == this.height) {
			midy = 0;
		}
		StringBuilder builder = new StringBuilder();
		for (int y = 0; y < midy; ++y) {
			for (int x = 0; x < this.width; ++x) {
				// An occupied cell prints an empty string and a free one prints ".", each followed
				// by a space.
				builder.append(this.cells[x][y] ? "" : ".").append(" ");
			}
			builder.append("\n");
		}
		return builder.toString();
	}
}
