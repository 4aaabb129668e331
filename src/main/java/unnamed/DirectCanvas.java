/*
 * Sends colour setting and raw pixel drawing through the Nokia DirectGraphics view of the wrapped
 * graphics, so colours are given as ARGB values with an alpha channel.
 */
package unnamed;

import com.nokia.mid.ui.DirectUtils;

public class DirectCanvas extends GraphicsWrapper {

	public void setColor(int color) {
		DirectUtils.getDirectGraphics(graphics).setARGBColor(color);
	}

	public void drawPixels(int[] pixels, boolean transparency, int offset,
			int scanlength, int x, int y, int width, int height,
			int manipulation, int format) {
		DirectUtils.getDirectGraphics(graphics).drawPixels(pixels,
				transparency, offset, scanlength, x, y, width, height,
				manipulation, format);
	}

}
