/*
 * Mutable integer 2D point with inclusive rectangle containment, componentwise add and subtract,
 * and equality by coordinates.
 */
package unnamed;

public class Point {

	public static final Point ORIGIN = new Point(0, 0);
	public int x;
	public int y;

	public Point () { }

	public Point (Point point) {
		this.x = point.x;
		this.y = point.y;
	}

	public Point (int x, int y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "" + this.x + "x" + this.y;
	}

	public boolean isInside(Rectangle r) {
		// Edges count as inside: for r at 0,0 sized 10x10, the point 10,10 returns true.
		if(this.x >= r.x && this.x <= r.x + r.width && this.y >= r.y && this.y <= r.y + r.height) {
			return true;
		}
		return false;
	}

	/**
	 * Returns a new Point and leaves both arguments unchanged.
	 */
	public static Point add(Point p0, Point p1) {
		return new Point(p0.x + p1.x, p0.y + p1.y);
	}

	public static Point subtract(Point p0, Point p1) {
		return new Point(p0.x - p1.x, p0.y - p1.y);
	}

	public boolean equals(Object o) {
		if(o instanceof Point && ((Point) o).x == this.x && ((Point) o).y == this.y) {
			return true;
		}
		return false;
	}

}
