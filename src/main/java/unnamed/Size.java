/*
 * A mutable pair of width and height with value equality and a "WxH" string form.
 */
package unnamed;

/**
 * Width and height pair.
 */
public class Size {

    public int width;

    public int height;

    public Size() {
    }

    /**
     * Copy constructor that takes the two fields of the other size.
     */
    public Size(Size size) {
        this.width = size.width;
        this.height = size.height;
    }

    public Size(int w, int h) {
        this.width = w;
        this.height = h;
    }

    public boolean equals(Object thatObject) {
        if (thatObject instanceof Size &&
            ((Size)thatObject).width == this.width &&
            ((Size)thatObject).height == this.height) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * A size is empty when either side is zero or negative, for example 5x0 or -1x3.
     */
    public boolean isEmpty() {
        return this.width <= 0 || this.height <= 0;
    }

    public String toString() {
        return width + "x" + height;
    }

}
