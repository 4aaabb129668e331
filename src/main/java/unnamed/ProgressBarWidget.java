/*
 * Draws a progress bar from six images: a framed track of left cap, tiled middle and right cap,
 * and over it a fill whose width follows progress against maximum from Header. An optional
 * centered percentage text is drawn on top.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ProgressBarWidget extends Header {

	private Image leftCap = null;
	private Image track = null;
	private Image rightCap = null;
	private Image fillCap = null;
	private Image fillTile = null;
	private Image fillEnd = null;

	public ProgressBarWidget(int x, int y, int width) {
		super(x, y, width);
		leftCap = ImageResources.getLeftSmallFrameProgressbarIcon();
		track = ImageResources.getCenterSmallFrameProgressbarIcon();
		rightCap = ImageResources.getRightSmallFrameProgressbarIcon();
		fillCap = ImageResources.getLeftSmallBarProgressbarIcon();
		fillTile = ImageResources.getCenterSmallBarProgressbarIcon();
		fillEnd = ImageResources.getRightSmallBarProgressbarIcon();
	}

	public void paint(GraphicsWrapper graphics, Rectangle clip) {
		graphics.drawImage(leftCap, bounds.x, bounds.y, 20);
		// Anchor 24 is TOP|RIGHT, so the right cap ends at the bar's right edge; the track is
		// tiled one pixel at a time between the caps.
		graphics.drawImage(rightCap, bounds.x + bounds.width, bounds.y,
						   24);
		for (int i = leftCap.getWidth(); i < bounds.width - rightCap.getWidth(); i++)
			graphics.drawImage(track, bounds.x + i, bounds.y, 20);
		// The fill width scales progress to the bar width, subtracts both caps and is clamped to
		// [0, width]. Example: width 100, maximum 50, progress 25 and 4-pixel caps give 50 - 8 =
		// 42.
		int fillWidth = (int) ((double) bounds.width / maximum * progress) - leftCap.getWidth() - rightCap.getWidth();
		if (fillWidth < 0)
			fillWidth = 0;
		if (fillWidth > bounds.width)
			fillWidth = bounds.width;
		if (fillWidth > 0) {
			graphics.drawImage(fillCap, bounds.x + leftCap.getWidth(),
							   bounds.y + 1, 20);
			for (int i = 0; i < fillWidth; i++)
				graphics.drawImage(fillTile, bounds.x + leftCap.getWidth() +
								   fillCap.getWidth() + i, bounds.y + 1,
								   20);
			// The end image is drawn only when the fill reaches the inner width, 92 in the example
			// above.
			if (fillWidth >=
				bounds.width - leftCap.getWidth() - rightCap.getWidth())
				graphics.drawImage(fillEnd, bounds.x + bounds.width,
								   bounds.y + 1, 24);
		}
		if (showPercentage) {
			// Truncates toward zero, e.g. 25 of 50 shows "50 %", centered with anchor 17.
			int value = (int) ((double) progress / maximum * 100.0);
			graphics.setFont(Fonts.smallPlain);
			graphics.setColor(textColor);
			graphics.drawString(value + " %", this.bounds.x + (this.bounds.width / 2), bounds.y + 2,
								17);
		}
	}
}
