/*
 * A label that, while active, scrolls its text horizontally using a shared timer. Activating it
 * starts a fixed-rate task that advances scrollOffset by scrollStep each tick; once the text has
 * moved fully past, it restarts from the right edge, and after maxLoops passes the task
 * deactivates the label, which cancels it. paint draws the prerendered image or the text shifted
 * by scrollOffset, and defers to the superclass when inactive or disabled.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Label that scrolls the text if too long
 */
public class ScrollingTextItem extends LineLabel {

	// delay between scroll steps in milliseconds
	public static long scrollInterval = 200;
	
	// pixels moved per scroll step
	public static int scrollStep = 5;

	// number of passes before scrolling stops
	public static int maxLoops = 3;
	
	public int scrollOffset = 0;
	public int textOffset = 0;
	public Image image = null;
	public TimerTask scrollTask = null;
	public int loopCount = 0;
	
	public ScrollingTextItem() {
		super();
		paintable = false;
		setPadding(0);
	}
	
	public void setActive(boolean flag) {
		if (flag != active) {
			// Scrolling starts only when enabled; any deactivation cancels the running task.
			if (flag && enabled) {
				loopCount = 0;
				scrollOffset = 0;
				scrollTask = new TimerTask() {
					public void run() {
						try {
							scrollOffset += scrollStep;
							// A pass ends once the offset exceeds the text's end: with textOffset
							// 0, a 100-pixel text and step 5, the 21st tick reaches 105 and ends
							// it.
							if (scrollOffset > textOffset + font.stringWidth(text)) {
								loopCount++;
								if (loopCount >= maxLoops) {
									setActive(false);
								} else {
									// Restarting at minus the label width makes the text enter
									// again from the right edge.
									scrollOffset = -bounds.width;
								}
							}
							if (active) {
								requestRepaint();
							}
						} catch (Exception e) {
							Log.log(134217728L, "Exceptionwhile ticking text: " + e.getMessage());
						}
					}
				};
				// A delay of 0 makes the first step run at once.
				timer.scheduleAtFixedRate(scrollTask, 0, scrollInterval);
			} else {
				if (scrollTask != null) {
					scrollTask.cancel();
					scrollTask = null;
				}
			}
			super.setActive(flag);
		}
	}
	
	public void paint(GraphicsWrapper g, Rectangle clip) {
		if (active && enabled) {
			if (highlighted) {
				g.setColor(bgColor);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
				if (backgroundImage != null) {
					int ix = clip.x - bounds.x;
					int iy = clip.y - bounds.y;
					int iw = Math.min(clip.width, backgroundImage.getWidth());
					int ih = Math.min(clip.height, backgroundImage.getHeight());
					g.drawRegion(backgroundImage, ix, iy, iw, ih, 0, clip.x, clip.y, Graphics.TOP | Graphics.LEFT);
				}
			}
			if (image != null) {
				if (scrollOffset >= 0) {
					int ww = Math.min(bounds.width, image.getWidth() - scrollOffset);
					if (ww > image.getWidth()) ww = image.getWidth();
					g.drawRegion(image, scrollOffset, 0, ww, image.getHeight(), 0, bounds.x, bounds.y, Graphics.TOP | Graphics.LEFT);
				} else {
					// A negative offset shifts the image right by its magnitude while it scrolls
					// in.
					int ww = Math.min(bounds.width + scrollOffset, image.getWidth() - scrollOffset);
					if (ww > image.getWidth()) ww = image.getWidth();
					g.drawRegion(image, 0, 0, ww, image.getHeight(), 0, bounds.x - scrollOffset, bounds.y, Graphics.TOP | Graphics.LEFT);
				}
			} else {
				int offset = (bounds.height - font.getHeight()) / 2;
				Rectangle r = ShapeFactory.toRect(g);
				// The clip is narrowed for the text and then restored, so the shifted string
				// cannot draw outside the clip.
				ShapeFactory.applyRect(clip, g);
				g.setColor(foreground);
				g.setFont(font);
				g.drawString(text, bounds.x - scrollOffset, bounds.y + offset, Graphics.TOP | Graphics.LEFT);
				ShapeFactory.applyRect(r, g);
			}
		} else {
			super.paint(g, clip);
		}
	}
	
}
