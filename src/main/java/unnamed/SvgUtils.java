/*
 * Turns SVG attribute strings into integer geometry: view boxes, point lists, rectangles, circles,
 * ellipses and lines. parseRect, parseShape, parseLine and parsePoints all read each value the
 * same way. A value whose last character is a digit goes to Integer.parseInt; anything else goes
 * to parseLength, which resolves a percentage against the parent's width or height or strips a px
 * suffix. parseRect, parseShape and parseLine then shift positions by the parent's origin so
 * results are relative to it; parsePoints does not. Bad numbers are mostly logged and turned into
 * zeros rather than thrown.
 */
package unnamed;

import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;

public class SvgUtils {
    /**
     * Expects four integers separated by single spaces, e.g. "0 0 320 240" gives (0, 0, 320, 240).
     * A missing token or a non-integer ends parsing, keeping the values read before it and leaving
     * the rest 0.
     */
    public static Rectangle parseViewBox(String s) {
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        try {
            Vector v = splitOnSpaces(s);
            x = Integer.parseInt((String)v.elementAt(0));
            y = Integer.parseInt((String)v.elementAt(1));
            w = Integer.parseInt((String)v.elementAt(2));
            h = Integer.parseInt((String)v.elementAt(3));
        } catch(RuntimeException ex) {
            Log.log(134217728L, "Svg viewbox parse exception: " + ex.getMessage());
        }
        return new Rectangle(x, y, w, h);
    }

    /**
     * Splits on every single space without merging runs, so "a  b" gives ["a", "", "b"]. A
     * trailing space adds an empty last element, and an empty string gives one empty element.
     */
    public static Vector splitOnSpaces(String s) {
        Vector result = new Vector();
        int p = 0;
        int pp = s.indexOf(' ', p);
        while (pp != -1) {
            result.addElement(s.substring(p, pp));
            p = pp + 1;
            pp = s.indexOf(' ', p);
        }
        result.addElement(s.substring(p));
        return result;
    }


    /**
     * Each string is one "x,y" pair split at its first comma; e.g. "50%,10" with a parent width of
     * 200 gives (100, 10). Entries without a comma are skipped and an empty side gives 0. A pair
     * with a bad number is logged and dropped, so the result can be shorter than the input.
     */
    public static Vector parsePoints(Vector points, Rectangle parentBounds) {
        Vector result = new Vector();
        String s = null;
        int x = 0;
        int y = 0;
        int p = 0;

        if (points != null) {
            for (int i = 0; i < points.size(); i++) {
                s = (String) points.elementAt(i);
                p = 0;
                if (s != null) {
                    p = s.indexOf(',', 0);
                }
                x = 0;
                y = 0;
                if (p != -1) {
                    try {
                        String xs = s.substring(0, p);
                        String ys = s.substring(p + 1);
                        if (xs != null && ys != null) {
                            if (xs.length() > 0) {
                                if (!Character.isDigit(xs.charAt(xs.length() - 1))) {
                                    x = parseLength(xs, parentBounds.width);
                                } else {
                                    x = Integer.parseInt(xs);
                                }
                            }
                            if (ys.length() > 0) {
                                if (!Character.isDigit(ys.charAt(ys.length() - 1))) {
                                    y = parseLength(ys, parentBounds.height);
                                } else {
                                    y = Integer.parseInt(ys);
                                }
                            }
                            Point newPoint = new Point(x, y);
                            result.addElement(newPoint);
                        }
                    } catch(NumberFormatException ex) {
                        Log.log(134217728L, "oops... bad format: " + ex.getMessage());
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns size * n / 100 truncated for "n%", e.g. "50%" of 333 gives 166, and returns n for
     * "npx". Any other suffix, or a prefix that is not an integer such as "12.5%", gives 0.
     */
    public static int parseLength(String length, int size) {
    	int l = 0;
        if (length.endsWith("%")) {
           try {
              l = Integer.parseInt(length.substring(0, length.length() - 1));
              l = (int) ((double) size * (double) l / 100.0);
           }
           catch(Exception e) {
        	   return 0;
           }
        }
        else if (length.endsWith("px")) {
        	try {
               l = Integer.parseInt(length.substring(0, length.length() - 2));
        	}
        	catch(Exception e) {
        		return 0;
        	}
        }
        return l;
    }

    /**
     * Reads x, y, width and height from the current start tag, with percentages taken against the
     * parent's width or height.
     */
    public static Rectangle parseRect(XmlPullParser parser, Rectangle parentBounds) {
        int x = 0;
        int y = 0;
        int w = 0;
        int h = 0;
        String xs = parser.getAttributeValue(null, "x");
        String ys = parser.getAttributeValue(null, "y");
        String ws = parser.getAttributeValue(null, "width");
        String hs = parser.getAttributeValue(null, "height");

        // float values are truncated to their integer part
        if (xs != null && xs.indexOf(".") != -1) {
            Log.log(8192L, "x value probably contains a float: " + xs);
            xs = xs.substring(0, xs.indexOf("."));
            Log.log(8192L, "x truncated to: " + xs);
        }
        if (ys != null && ys.indexOf(".") != -1) {
            Log.log(8192L, "y value probably contains a float: " + ys);
            ys = ys.substring(0, ys.indexOf("."));
            Log.log(8192L, "y truncated to: " + ys);
        }
        if (ws != null && ws.indexOf(".") != -1) {
            ws = ws.substring(0, ws.indexOf("."));
        }
        if (hs != null && hs.indexOf(".") != -1) {
            hs = hs.substring(0, hs.indexOf("."));
        }

        if (xs != null && xs.length() > 0) {
            if (!Character.isDigit(xs.charAt(xs.length() - 1))) {
                x = parseLength(xs, parentBounds.width);
            } else {
                x = Integer.parseInt(xs);
            }
        }
        // The parent origin is subtracted even when x is absent, so a missing x gives
        // -parentBounds.x. For example, x="25%" in a parent at (10, 0) of width 200 gives 50 - 10
        // = 40.
        x -= parentBounds.x;
        if (ys != null && ys.length() > 0) {
            if (!Character.isDigit(ys.charAt(ys.length() - 1))) {
                y = parseLength(ys, parentBounds.height);
            } else {
                y = Integer.parseInt(ys);
            }
        }
        y -= parentBounds.y;
        // Only width and height parsing is guarded here: a NumberFormatException from x or y
        // reaches the caller. One from width skips height, leaving both 0.
        try {
            if (ws != null && ws.length() > 0) {
                if (!Character.isDigit(ws.charAt(ws.length() - 1))) {
                    w = parseLength(ws, parentBounds.width);
                } else {
                    w = Integer.parseInt(ws);
                }
            }
            if (hs != null && hs.length() > 0) {
                if (!Character.isDigit(hs.charAt(hs.length() - 1))) {
                    h = parseLength(hs, parentBounds.height);
                } else {
                    h = Integer.parseInt(hs);
                }
            }
        } catch(NumberFormatException ex) {
            Log.log(134217728L, "Formatting exeption: " + ex.getMessage());
        }
        return new Rectangle(x, y, w, h);
    }

    /**
     * Builds the bounding box of a circle or ellipse from the current tag. Percentages for r, cx
     * and rx scale by the parent width, and those for cy and ry by its height.
     */
    public static Rectangle parseShape(XmlPullParser parser, Rectangle parentBounds, String type) {
        int cx = 0;
        int cy = 0;
        int r = 0;
        int rx = 0;
        int ry = 0;
        String rs = parser.getAttributeValue(null, "r");
        String cxs = parser.getAttributeValue(null, "cx");
        String cys = parser.getAttributeValue(null, "cy");
        String rxs = parser.getAttributeValue(null, "rx");
        String rys = parser.getAttributeValue(null, "ry");
        Rectangle result = new Rectangle();
        try {
            if (rs != null && rs.length() > 0) {
                if (!Character.isDigit(rs.charAt(rs.length() - 1))) {
                    r = parseLength(rs, parentBounds.width);
                } else {
                    r = Integer.parseInt(rs);
                }
            }
            if (cxs != null) {
                if (!Character.isDigit(cxs.charAt(cxs.length() - 1))) {
                    cx = parseLength(cxs, parentBounds.width);
                } else {
                    cx = Integer.parseInt(cxs);
                }
            }
            // As in parseRect, the parent origin is subtracted whether or not cx is present.
            cx -= parentBounds.x;
            if (cys != null) {
                if (!Character.isDigit(cys.charAt(cys.length() - 1))) {
                    cy = parseLength(cys, parentBounds.height);
                } else {
                    cy = Integer.parseInt(cys);
                }
            }
            cy -= parentBounds.y;
            if (rxs != null) {
                if (!Character.isDigit(rxs.charAt(rxs.length() - 1))) {
                    rx = parseLength(rxs, parentBounds.width);
                } else {
                    rx = Integer.parseInt(rxs);
                }
            }
            if (rys != null) {
                if (!Character.isDigit(rys.charAt(rys.length() - 1))) {
                    ry = parseLength(rys, parentBounds.height);
                } else {
                    ry = Integer.parseInt(rys);
                }
            }
            // The box starts r - 1 left of and above the centre and is 2r wide: cx=50, r=10 gives
            // x=41, width 20. Any other type leaves the Rectangle as newly constructed.
            if (type.equals("circle")) {
                result.width = result.height = 2 * r;
                result.x = cx - (r - 1);
                result.y = cy - (r - 1);
            } else if (type.equals("ellipse")) {
                result.width = 2 * rx;
                result.height = 2 * ry;
                result.x = cx - (rx - 1);
                result.y = cy - (ry - 1);
            }
        } catch(NumberFormatException ex) {
            Log.log(134217728L, "oops... bad format: " + ex.getMessage());
        }
        return result;
    }

    /**
     * Returns exactly two Points, start then end, relative to the parent origin.
     */
    public static Vector parseLine(XmlPullParser parser, Rectangle parentBounds) {
        String x1s = parser.getAttributeValue(null, "x1");
        String y1s = parser.getAttributeValue(null, "y1");
        String x2s = parser.getAttributeValue(null, "x2");
        String y2s = parser.getAttributeValue(null, "y2");
        Vector result;
        Point point;
        int x1 = 0;
        int y1 = 0;
        int x2 = 0;
        int y2 = 0;
        try {
            if (x1s != null && x1s.length() > 0) {
                x1 = !Character.isDigit(x1s.charAt(x1s.length() - 1))
                    ? parseLength(x1s, parentBounds.width)
                    : Integer.parseInt(x1s);
                // Unlike parseRect, the offset is applied only when the attribute is present, so a
                // missing x1 stays 0 instead of -parentBounds.x.
                x1 -= parentBounds.x;
            }
            if (y1s != null && y1s.length() > 0) {
                y1 = !Character.isDigit(y1s.charAt(y1s.length() - 1))
                    ? parseLength(y1s, parentBounds.height)
                    : Integer.parseInt(y1s);
                y1 -= parentBounds.y;
            }
            if (x2s != null && x2s.length() > 0) {
                x2 = !Character.isDigit(x2s.charAt(x2s.length() - 1))
                    ? parseLength(x2s, parentBounds.width)
                    : Integer.parseInt(x2s);
                x2 -= parentBounds.x;
            }
            if (y2s != null && y2s.length() > 0) {
                y2 = !Character.isDigit(y2s.charAt(y2s.length() - 1))
                    ? parseLength(y2s, parentBounds.height)
                    : Integer.parseInt(y2s);
                y2 -= parentBounds.y;
            }
        } catch(NumberFormatException ex) {
            Log.log(134217728L, "oops... line percentage: " + ex.getMessage());
        }
        result = new Vector();
        point = new Point(x1, y1);
        result.addElement(point);
        point = new Point(x2, y2);
        result.addElement(point);
        return result;
    }
}
