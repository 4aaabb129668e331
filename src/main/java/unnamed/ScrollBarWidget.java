/*
 * Keeps a scroll bar's thumb size and offset and paints a filled bar with a lighter thumb.
 * setTrackLength derives the thumb size from how far the content exceeds the bar height, using -1
 * for no thumb.
 */
package unnamed;

public class ScrollBarWidget extends Widget {

    public int trackLength = 0;
    public final int minSize = 0;
    public int thumbSize = 0;
    public int thumbOffset;

    public void paint(GraphicsWrapper graphics, Rectangle clip) {
	    graphics.setColor(0xff79a2c8);
	    graphics.fillRectBox(bounds);
        graphics.setColor(0xffcccccc);

        // The thumb rectangle starts 3 pixels below the offset and is 8 pixels shorter than
        // thumbSize.
        if (thumbSize != -1) {
            graphics.setColor(0xffcccccc);
            graphics.fillRect(bounds.x + 0, bounds.y + thumbOffset + 3,
                              bounds.width - 0, thumbSize - 8);
        }
    }

    public void setThumbOffset(int thumbOffset) {
        this.thumbOffset = thumbOffset;
		if (thumbOffset + thumbSize > bounds.height) {
			int diff = bounds.height - thumbSize;
		}
    }

    public void setTrackLength(int length) {
        trackLength = length;
        thumbSize = -1;
        // Thumb height is height squared over content length, at least 15. Example: height 100 and
        // length 400 give 25, length 2000 gives 5, which is raised to 15, and a length of 100 or
        // less keeps -1.
        if (length > bounds.height) {
			thumbSize = (int) (bounds.height * ((float) bounds.height / (float) length));
        }
		if (thumbSize < 15 && thumbSize != -1) {
			thumbSize = 15;
		}
    }

	public void setThumbSize(int thumbSize) {
		this.thumbSize = thumbSize;
		// Any value below 15 except -1, including 0, becomes 15.
		if (this.thumbSize < 15 && thumbSize != -1) {
			this.thumbSize = 15;
		}
	}
}
