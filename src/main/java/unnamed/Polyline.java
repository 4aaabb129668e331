/*
 * Draws a connected line through a list of points inside a temporarily applied clip, then restores
 * the previous clip. setPoints moves the points so they are relative to their bounding box's
 * top-left corner, and sets the widget bounds from that box relative to a root rectangle. paint
 * adds bounds.x and bounds.y back to each point, so it relies on setPoints having normalised them.
 * scale resizes both the inherited geometry and every point.
 */
package unnamed;

import java.util.Vector;

public class Polyline extends Widget {
    public Vector points = null;
    /**
     * 0xFFFFFFFF means "no stroke": paint draws nothing while strokeColor still holds it.
     */
    public int strokeColor = 0xFFFFFFFF;

    public void paint(GraphicsWrapper g, Rectangle clip) {
    	// The incoming clip replaces the graphics clip, so the old one is saved here and put back
    	// at the end.
    	Rectangle oldClip = ShapeFactory.toRect(g);
    	ShapeFactory.applyRect(clip, g);
        Point p1 = null;
        Point p2 = null;
        if (strokeColor != 0xFFFFFFFF && points != null && points.size() > 0) {
            g.setColor(strokeColor);
            // One segment joins each pair of consecutive points, so a single point draws nothing.
            for (int i = 0; i < points.size() - 1; ++i) {
                p1 = (Point) points.elementAt(i);
                p2 = (Point) points.elementAt(i + 1);
                g.drawLine(bounds.x + p1.x, bounds.y + p1.y,
                           bounds.x + p2.x, bounds.y + p2.y);
            }
            p1 = p2 = null;
        }
        ShapeFactory.applyRect(oldClip, g);
    }

    /**
     * Sets the point array. Points are stored relative to the top-left corner
     * of their bounding rectangle, which is calculated and stored as bounds.
     *
     * @param  points  The new points value
     */
    public void setPoints(Vector points, Rectangle rootBounds) {
        int minX = 0, minY = 0, maxX = 0, maxY = 0;
        Point p = null;

        // With null or fewer than two points, the points field is left unchanged and bounds become
        // a 1x1 rectangle at (-rootBounds.x, -rootBounds.y).
        if (points != null && points.size() > 1) {
            for (int i = 0; i < points.size(); ++i) {
                p = (Point) points.elementAt(i);
                if (i == 0) {
                    minX = p.x;
                    maxX = p.x;
                    minY = p.y;
                    maxY = p.y;
                } else {
                    if (p.x < minX) {
                        minX = p.x;
                    }
                    if (p.x > maxX) {
                        maxX = p.x;
                    }
                    if (p.y < minY) {
                        minY = p.y;
                    }
                    if (p.y > maxY) {
                        maxY = p.y;
                    }
                }
            }
            this.points = points;
            // The caller's Vector is stored and its Point objects are shifted in place, so the
            // caller sees the normalised values.
            for (int i = 0; i < this.points.size(); ++i) {
                ((Point) this.points.elementAt(i)).x -= minX;
                ((Point) this.points.elementAt(i)).y -= minY;
            }
        }
        p = null;
        // Width and height are inclusive. For example, points (10,5) and (30,25) become (0,0) and
        // (20,20), giving width 30-(10-1)=21 and height 21; with rootBounds at (4,0) the bounds x
        // is 6.
        setBounds(new Rectangle(minX - rootBounds.x, minY - rootBounds.y, maxX - (minX - 1), maxY - (minY - 1)));
    }

    public void setStrokeColor(int c) {
        this.strokeColor = c;
    }

    public void scale(double xFactor, double yFactor) {
        int x2, y2;
        Point p = null;

        super.scale(xFactor, yFactor);
        if (points != null) {
            for (int i = 0; i < points.size(); ++i) {
                // The cast truncates toward zero: factor 1.5 applied to x=5 gives 7.
                x2 = (int)(xFactor * (double)(((Point)points.elementAt(i)).x));
                y2 = (int)(yFactor * (double)(((Point)points.elementAt(i)).y));
                p = (Point) points.elementAt(i);
                p.x = x2;
                p.y = y2;
            }
        }
        p = null;
    }

}
