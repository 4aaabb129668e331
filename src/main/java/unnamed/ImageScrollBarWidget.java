/*
 * Paints a scroll bar as a dashed track plus a three-image thumb, using the thumb size and offset
 * kept by ScrollBarWidget. The images are loaded once for all instances by the static initializer.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageScrollBarWidget extends ScrollBarWidget {

    private static Image leftImage = null;
    private static Image trackImage = null;
    private static Image thumbImage = null;
    private boolean showArrows;

    public ImageScrollBarWidget(boolean showArrows) {
        this.setBounds(new Rectangle(Layout.NARROW_STRIP_RECT));
        this.showArrows = showArrows;
    }

    public void paint(GraphicsWrapper graphics, Rectangle clip) {
		graphics.setColor(0xff79a2c8);
		int j = 0;

        // The dashed track is drawn unless arrows are shown and there is no thumb (size 0 or -1).
        if (!this.showArrows || (this.showArrows && this.thumbSize != 0 && this.thumbSize != -1)) {
            // Dashes of 2x4 pixels repeat every 8 pixels; after the loop j equals height/8, so the
            // lower cap sits one pixel below the last dash. Example: height 40 gives dashes at 0,
            // 8 to 32 and caps at 1 and 33.
            for (j = 0; j < this.bounds.height/8; j++) {
                graphics.fillRect(this.bounds.x+2, this.bounds.y+8*j, 2, 4);
            }
            graphics.fillRect(this.bounds.x+1, this.bounds.y+1, 4, 2);
            graphics.fillRect(this.bounds.x+1, this.bounds.y+1+8*j-8, 4, 2);
        }

        graphics.setColor(0xffcccccc);

        if (this.thumbSize != 0 && this.thumbSize != -1) {

            final int OFFSET = this.thumbOffset;
            final int MARGIN = 7;
            final int HEIGHT = this.thumbSize-2*MARGIN;
            final int LEFT = this.bounds.x;
            final int TOP = this.bounds.y+OFFSET+MARGIN;
            // The condition reduces to i < HEIGHT, so the middle image is drawn once per pixel row
            // for thumbSize - 14 rows, starting 7 pixels below the thumb top; a thumbSize of 15
            // gives one row.
            for (int i = 0; (OFFSET+MARGIN) + i < HEIGHT + (MARGIN+OFFSET); i++) {
                graphics.drawImage(trackImage, LEFT, TOP + i,
                                   20);
            }

            graphics.drawImage(leftImage, this.bounds.x, this.bounds.y +
                               OFFSET, 20);

            // Anchor 36 is BOTTOM|LEFT, so this image ends at the thumb's lower edge, while the
            // top image at anchor 20 starts at its upper edge.
            graphics.drawImage(thumbImage, this.bounds.x, this.bounds.y +
                               OFFSET+this.thumbSize, 36);

        }
    }

	public int getThumbSize() {
		return thumbSize;
	}

    static {
        // A failed load is logged and leaves the image null.
        try {
            leftImage = Image.createImage(ImageResources.getScrollbarTopIcon());
            trackImage = Image.createImage(ImageResources.getScrollbarMiddleIcon());
            thumbImage = Image.createImage(ImageResources.getScrollbarBottomIcon());
        }
        catch (Exception e) {
            Log.logException(ImageScrollBarWidget.class, e);
        }
    }
}
