/*
 * A mutable integer rectangle whose right and bottom edges are exclusive, so a rectangle covers x
 * to x+width-1. Any rectangle with a width or height of zero or less counts as empty. The empty
 * check takes priority in intersects and fitsIn, and through them in intersection and subtract.
 * Widgets use these operations for clipping and bounds arithmetic.
 */
package unnamed;

import java.util.Vector;

public class Rectangle
{
    // Helper constant
    static public final Rectangle EMPTY = new Rectangle(0, 0, 0, 0);
    
    // Public members
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;

    public Rectangle()
    {
    }

    public Rectangle(Rectangle r)
    {
        x = r.x;
        y = r.y;
        width = r.width;
        height = r.height;
    }


    public Rectangle(int x,
                     int y,
                     int width,
                     int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setSize(Size s)
    {
        width = s.width;
        height = s.height;
    }

    public void setLocation(Point p)
    {
        x = p.x;
        y = p.y;
    }

    public String toString()
    {
        return new StringBuffer().append(x).append("x").append(y).append("x").append(width).append("x").append(height).toString();
    }

    /**
     * Grows this rectangle in place to the smallest box that covers both rectangles. For example,
     * (0,0,10,10) joined with (5,5,10,10) becomes (0,0,15,15). An empty argument is not skipped
     * and still takes part in the min/max calculation.
     */
    public void union(Rectangle r)
    {
        int thisEndX = width + x;
        int thisEndY = height + y;
        x = (x < r.x) ? x : r.x;
        y = (y < r.y) ? y : r.y;
        int compEndX = r.width + r.x;

        width = (compEndX > thisEndX) ? (compEndX - x) : (thisEndX - x);

        int compEndY = r.height + r.y;

        height = (compEndY > thisEndY) ? (compEndY - y) : (thisEndY - y);
    }

    public void setBounds(int newX,
                          int newY,
                          int w,
                          int h)
    {
        x = newX;
        y = newY;
        width = w;
        height = h;
    }

    public boolean intersects(Rectangle r)
    {
        if (this.isEmpty() || r.isEmpty())
        {
            return false;
        }

        // Touching edges do not count as an overlap. For example, (0,0,10,10) and (10,0,5,5) fail
        // the test 0+10 > 10.
        if ((x + width > r.x) && (x < r.x + r.width) && (y + height > r.y) && (y < r.y + r.height))
        {
            return true;
        }

        return false;
    }

    /**
     * Compares only the vertical extent and ignores x and width. For example, y=40 and height=11
     * fit inside r=(0,0,100,50), because 40+11-1 = 50 <= 50.
     */
    public boolean fitsIn(Rectangle r)
    {
        if (this.isEmpty() || r.isEmpty())
        {
            return false;
        }

        if ((r.y <= y) && (y + height - 1 <= r.y + r.height))
        {
            return true;
        }

        return false;
    }

    /**
     * Takes the larger of the two start points and the smaller of the two end points. For example,
     * (0,0,10,10) and (5,5,10,10) give (5,5,5,5).
     */
    public Rectangle intersection(Rectangle r)
    {
        if (r.intersects(this))
        {
            int newX, newY, newW, newH;
            newX = x < r.x ? r.x : x;
            newY = y < r.y ? r.y : y;

            newW = (x + width) > (r.x + r.width) ? r.x + r.width : x + width;
            newH = (y + height) > (r.y + r.height) ? r.y + r.height : y + height;
            return new Rectangle(newX, newY, newW - newX, newH - newY);
        }

        return EMPTY;
    }

    public boolean isEmpty()
    {
        return !(width > 0 && height > 0);
    }

    public boolean equals(Object x)
    {
        return ((x instanceof Rectangle))
               && (((Rectangle) x).x == this.x)
               && (((Rectangle) x).y == this.y)
               && (((Rectangle) x).width == this.width)
               && (((Rectangle) x).height == this.height);
    }

    /**
     * Subtracts any intersection area between the argument and this
     * rectangle.
     *
     * @param r the rectangle to subtract
     * @return Vector(Rectangles) The remaining parts of this rectangle.
     */
    public Vector subtract(Rectangle r)
    {
        // Uses four bands around r: a full-width band above it, left and right bands over r's
        // vertical span, and a full-width band below it. Each band is clipped to this rectangle,
        // and empty results are dropped. For example, this=(0,0,10,10) and r=(2,2,4,4) give
        // (0,0,10,2), (0,2,2,4), (6,2,4,4) and (0,6,10,4).
        Vector res = new Vector();

        // Top
        Rectangle top =
            new Rectangle(x, y, width, r.y - y);

        // Left
        Rectangle left =
            new Rectangle(x, r.y, r.x - x, r.height);

        // Right 
        Rectangle right =
            new Rectangle(r.x + r.width, r.y, (x + width) - (r.x + r.width),
                          r.height);

        // Bottom 
        Rectangle bottom =
            new Rectangle(x, r.y + r.height, width,
                          (y + height) - (r.y + r.height));

        Rectangle temp;

        if (!top.isEmpty())
        {
            temp = intersection(top);
            if (!temp.isEmpty())
            {
                res.addElement(temp);
            }
        }
        if (!left.isEmpty())
        {
            temp = intersection(left);
            if (!temp.isEmpty())
            {
                res.addElement(temp);
            }
        }
        if (!right.isEmpty())
        {
            temp = intersection(right);
            if (!temp.isEmpty())
            {
                res.addElement(temp);
            }
        }
        if (!bottom.isEmpty())
        {
            temp = intersection(bottom);
            if (!temp.isEmpty())
            {
                res.addElement(temp);
            }
        }

        return res;
    }

}
