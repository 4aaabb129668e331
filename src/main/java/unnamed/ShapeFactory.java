/*
 * Static drawing helpers for MIDP lcdui. They wrap a Graphics, save and restore a clip as a
 * Rectangle, resize images by sampling columns and rows, cut text to a pixel width, and turn
 * colour strings into packed ints. parseColor handles "#" hex forms itself and sends other strings
 * to the name table. Both paths put an alpha byte from the opacity above a 24-bit RGB. scaleToFit
 * works out the target size and hands it to scaleBilinear.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShapeFactory {

	/**
	 * Returns a wrapper with no Graphics set; createDrawerFor supplies one.
	 */
	public static GraphicsWrapper createDrawer() {
		return new GraphicsWrapper();
	}

	public static GraphicsWrapper createDrawerFor(Graphics g) {
		GraphicsWrapper result = createDrawer();
		result.setGraphics(g);
		return result;
	}

	/**
	 * Captures the current clip so applyRect can restore it later, as BorderedShape.paint does
	 * around its drawing.
	 */
	public static Rectangle toRect(GraphicsWrapper g) {
		return new Rectangle(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
	}

	/**
	 * setClip replaces the clip rather than intersecting it, so a restore puts back exactly the
	 * saved rectangle.
	 */
	public static void applyRect(Rectangle bounds, GraphicsWrapper g) {
		g.setClip(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	/**
	 * Keeps the aspect ratio by fixing one side. A wider-than-tall image takes the given width and
	 * a scaled height; any other image takes the given height and a scaled width, and the other
	 * argument is unused. Example: 200x100 with width 50 gives ratio 0.5, so the result is 50x25.
	 * A 64x64 image with height 32 becomes 32x32. The scaled side is truncated, so a very thin
	 * image can come out 0 pixels thick.
	 */
	public static Image scaleToFit(Image image, int width, int height) {

		int oldWidth = image.getWidth();
		int oldHeight = image.getHeight();

		int newWidth = 0;
		int newHeight = 0;
		double ratio = 1;

		if (oldWidth > oldHeight) {
			ratio = (double) oldHeight / (double) oldWidth;
			newHeight = (int) (width * ratio);
			newWidth = width;
		} else {
			ratio = (double) oldWidth / (double) oldHeight;
			newWidth = (int) (height * ratio);
			newHeight = height;
		}

		return scaleBilinear(image, newWidth, newHeight);
	}

	/**
	 * Resizes in two passes, one source pixel per destination pixel with no blending. First each
	 * column of an intermediate width x oldh image is filled from one source column. Then each row
	 * of the result is filled from one intermediate row. width and height must be positive because
	 * they divide the step. Source sides must stay below 32768 so the 16-bit shift fits in an int.
	 */
	public static Image scaleBilinear(Image image, int width, int height) {

		int oldw = image.getWidth();
		int oldh = image.getHeight();

		Image temp = Image.createImage(width, oldh);
		Graphics dc = temp.getGraphics();

		// 16.16 fixed-point step through the source columns
		int incx = (oldw << 16) / width;
		// Starting at half a step samples the centre of each span. Example: oldw 100 and width 50
		// give incx 2.0 (131072) and ux starting at 1.0, so output columns 0, 1 and 2 take source
		// columns 1, 3 and 5.
		int ux = incx / 2;

		for (int x = 0; x < width; x++) {
			// Clipping to a one-pixel column and drawing the whole image shifted left by the
			// source index makes only source column ux>>16 land at x.
			dc.setClip(x, 0, 1, oldh);
			dc.drawImage(image, x - (ux >> 16), 0, Graphics.LEFT | Graphics.TOP);
			ux += incx;
		}

		Image result = Image.createImage(width, height);
		dc = result.getGraphics();

		// Same stepping down the intermediate image's rows.
		int incy = (oldh << 16) / height;
		int uy = incy / 2;
		for (int y = 0; y < height; y++) {
			dc.setClip(0, y, width, 1);
			dc.drawImage(temp, 0, y - (uy >> 16), Graphics.LEFT | Graphics.TOP);
			uy += incy;
		}

		return result;

	}

	/**
	 * Returns label unchanged when it is null or already fits. Otherwise it keeps the longest
	 * prefix that fits, within width minus the width of "..." when append_dots is set, and then
	 * adds the dots.
	 */
	public static String truncateText(String label, int width, Font f, boolean append_dots) {
		if (label == null || width >= f.stringWidth(label))
			return label;

		if (append_dots) {
			width -= f.stringWidth("...");
		}

		int i = 0;
		// The loop stops at the first prefix length that is too wide, so i - 1 characters fit.
		// Example with 5-pixel characters, "Hello world", width 30 and 15-pixel dots: the limit
		// becomes 15. Prefixes of 0 to 3 characters fit and 4 does not, so i ends at 4 and the
		// result is "Hel...".
		while (i < label.length() && f.stringWidth(label.substring(0, i)) <= width) {
			i++;
		}

		// When even the empty prefix is too wide (width below zero, for example after subtracting
		// the dots), Math.max keeps the index at 0. The result is then "..." or an empty string.
		label = label.substring(0, Math.max(0, i - 1));

		if (append_dots) {
			label += "...";
		}

		return label;
	}

	/**
	 * Returns -1 for null or empty input and for names namedColor rejects. Otherwise the alpha
	 * byte (int)(255 * opacity) sits above the 24-bit RGB.
	 */
	public static int parseColor(String color, double opacity) {
		int result = 0;
		if (null == color || "".equals(color))
			return -1;

		// Clamping keeps the alpha byte within 0..255.
		if (opacity > 1)
			opacity = (double) 1;
		else if (opacity < 0)
			opacity = (double) 0;

		if (color.startsWith("#")) {
			color = color.substring(1);
			// Three-digit shorthand doubles each digit, so "f80" becomes "ff8800".
			if (color.length() == 3)
				color = "" + color.charAt(0) + color.charAt(0) + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2);
			// Other lengths below 6 are read by Integer.parseInt as a decimal number with no
			// alpha; non-decimal text, including an empty string, throws NumberFormatException.
			if (color.length() < 6)
				return Integer.parseInt(color);

			// Lowercasing lets hexDigitValue read uppercase digits. Only the first six characters
			// are used. Example: "#f80" at opacity 0.5 gives alpha 127 (0x7F) and result
			// 0x7FFF8800.
			color = color.toLowerCase();

			// Each digit is weighted by its power of 16, so charAt(0) is the high red nibble and
			// charAt(5) the low blue nibble.
			result = hexDigitValue(color.charAt(5)) + (16 * hexDigitValue(color.charAt(4))) +

			(256 * hexDigitValue(color.charAt(3))) + (16 * 256 * hexDigitValue(color.charAt(2))) +

			(256 * 256 * hexDigitValue(color.charAt(1))) + (16 * 256 * 256 * hexDigitValue(color.charAt(0))) +

			(256 * 256 * 256 * (int) (255 * opacity));
		} else {
			// Names are matched exactly and case-sensitively, because this path does no
			// lowercasing.
			result = ShapeFactory.namedColor(color);
			// From opacity 128/255 upward the alpha byte sets the top bit, so the int is negative.
			// "orange" at opacity 1 gives 0xFFFFA500.
			if (result != -1)
				result += 256 * 256 * 256 * (int) (255 * opacity);
		}
		return result;
	}

	/**
	 * Maps a name to its 24-bit RGB through a chain of exact comparisons. "none" and unknown names
	 * give -1. Some names share a value, such as aqua and cyan, or the gray and grey spellings.
	 */
	private static int namedColor(String color) {
		int result = 0;
		if ("none".equals(color))
			return -1;
		if ("black".equals(color))
			result = packRgb(0, 0, 0);
		else if ("white".equals(color))
			result = packRgb(255, 255, 255);
		else if ("blue".equals(color))
			result = packRgb(0, 0, 255);
		else if ("green".equals(color))
			result = packRgb(0, 128, 0);
		else if ("red".equals(color))
			result = packRgb(255, 0, 0);
		else if ("yellow".equals(color))
			result = packRgb(255, 255, 0);
		else if ("orange".equals(color))
			result = packRgb(255, 165, 0);
		else if ("aliceblue".equals(color))
			result = packRgb(240, 248, 255);
		else if ("antiquewhite".equals(color))
			result = packRgb(250, 235, 215);
		else if ("aqua".equals(color))
			result = packRgb(0, 255, 255);
		else if ("aquamarine".equals(color))
			result = packRgb(127, 255, 212);
		else if ("azure".equals(color))
			result = packRgb(240, 255, 255);
		else if ("beige".equals(color))
			result = packRgb(245, 245, 220);
		else if ("bisque".equals(color))
			result = packRgb(255, 228, 196);
		else if ("blanchedalmond".equals(color))
			result = packRgb(255, 235, 205);
		else if ("blueviolet".equals(color))
			result = packRgb(138, 43, 226);
		else if ("brown".equals(color))
			result = packRgb(165, 42, 42);
		else if ("burlywood".equals(color))
			result = packRgb(222, 184, 135);
		else if ("cadetblue".equals(color))
			result = packRgb(95, 158, 160);
		else if ("chartreuse".equals(color))
			result = packRgb(127, 255, 0);
		else if ("chocolate".equals(color))
			result = packRgb(210, 105, 30);
		else if ("coral".equals(color))
			result = packRgb(255, 127, 80);
		else if ("cornflowerblue".equals(color))
			result = packRgb(100, 149, 237);
		else if ("cornsilk".equals(color))
			result = packRgb(255, 248, 220);
		else if ("crimson".equals(color))
			result = packRgb(220, 20, 60);
		else if ("cyan".equals(color))
			result = packRgb(0, 255, 255);
		else if ("darkblue".equals(color))
			result = packRgb(0, 0, 139);
		else if ("darkcyan".equals(color))
			result = packRgb(0, 139, 139);
		else if ("darkgoldenrod".equals(color))
			result = packRgb(184, 134, 11);
		else if ("darkgray".equals(color))
			result = packRgb(169, 169, 169);
		else if ("darkgreen".equals(color))
			result = packRgb(0, 100, 0);
		else if ("darkgrey".equals(color))
			result = packRgb(169, 169, 169);
		else if ("darkkhaki".equals(color))
			result = packRgb(189, 183, 107);
		else if ("darkmagenta".equals(color))
			result = packRgb(139, 0, 139);
		else if ("darkolivegreen".equals(color))
			result = packRgb(85, 107, 47);
		else if ("darkorange".equals(color))
			result = packRgb(255, 140, 0);
		else if ("darkorchid".equals(color))
			result = packRgb(153, 50, 204);
		else if ("darkred".equals(color))
			result = packRgb(139, 0, 0);
		else if ("darksalmon".equals(color))
			result = packRgb(233, 150, 122);
		else if ("darkseagreen".equals(color))
			result = packRgb(143, 188, 143);
		else if ("darkslateblue".equals(color))
			result = packRgb(72, 61, 139);
		else if ("darkslategray".equals(color))
			result = packRgb(47, 79, 79);
		else if ("darkslategrey".equals(color))
			result = packRgb(47, 79, 79);
		else if ("darkturquoise".equals(color))
			result = packRgb(0, 206, 209);
		else if ("darkviolet".equals(color))
			result = packRgb(148, 0, 211);
		else if ("deeppink".equals(color))
			result = packRgb(255, 20, 147);
		else if ("deepskyblue".equals(color))
			result = packRgb(0, 191, 255);
		else if ("dimgray".equals(color))
			result = packRgb(105, 105, 105);
		else if ("dimgrey".equals(color))
			result = packRgb(105, 105, 105);
		else if ("dodgerblue".equals(color))
			result = packRgb(30, 144, 255);
		else if ("firebrick".equals(color))
			result = packRgb(178, 34, 34);
		else if ("floralwhite".equals(color))
			result = packRgb(255, 250, 240);
		else if ("forestgreen".equals(color))
			result = packRgb(34, 139, 34);
		else if ("fuchsia".equals(color))
			result = packRgb(255, 0, 255);
		else if ("gainsboro".equals(color))
			result = packRgb(220, 220, 220);
		else if ("ghostwhite".equals(color))
			result = packRgb(248, 248, 255);
		else if ("gold".equals(color))
			result = packRgb(255, 215, 0);
		else if ("goldenrod".equals(color))
			result = packRgb(218, 165, 32);
		else if ("gray".equals(color))
			result = packRgb(128, 128, 128);
		else if ("grey".equals(color))
			result = packRgb(128, 128, 128);
		else if ("greenyellow".equals(color))
			result = packRgb(173, 255, 47);
		else if ("honeydew".equals(color))
			result = packRgb(240, 255, 240);
		else if ("hotpink".equals(color))
			result = packRgb(255, 105, 180);
		else if ("indianred".equals(color))
			result = packRgb(205, 92, 92);
		else if ("indigo".equals(color))
			result = packRgb(75, 0, 130);
		else if ("ivory".equals(color))
			result = packRgb(255, 255, 240);
		else if ("khaki".equals(color))
			result = packRgb(240, 230, 140);
		else if ("lavender".equals(color))
			result = packRgb(230, 230, 250);
		else if ("lavenderblush".equals(color))
			result = packRgb(255, 240, 245);
		else if ("lawngreen".equals(color))
			result = packRgb(124, 252, 0);
		else if ("lemonchiffon".equals(color))
			result = packRgb(255, 250, 205);
		else if ("lightblue".equals(color))
			result = packRgb(173, 216, 230);
		else if ("lightcoral".equals(color))
			result = packRgb(240, 128, 128);
		else if ("lightcyan".equals(color))
			result = packRgb(224, 255, 255);
		else if ("lightgoldenrodyellow".equals(color))
			result = packRgb(250, 250, 210);
		else if ("lightgray".equals(color))
			result = packRgb(211, 211, 211);
		else if ("lightgreen".equals(color))
			result = packRgb(144, 238, 144);
		else if ("lightgrey".equals(color))
			result = packRgb(211, 211, 211);
		else if ("lightpink".equals(color))
			result = packRgb(255, 182, 193);
		else if ("lightsalmon".equals(color))
			result = packRgb(255, 160, 122);
		else if ("lightseagreen".equals(color))
			result = packRgb(32, 178, 170);
		else if ("lightskyblue".equals(color))
			result = packRgb(135, 206, 250);
		else if ("lightslategray".equals(color))
			result = packRgb(119, 136, 153);
		else if ("lightslategrey".equals(color))
			result = packRgb(119, 136, 153);
		else if ("lightsteelblue".equals(color))
			result = packRgb(176, 196, 222);
		else if ("lightyellow".equals(color))
			result = packRgb(255, 255, 224);
		else if ("lime".equals(color))
			result = packRgb(0, 255, 0);
		else if ("limegreen".equals(color))
			result = packRgb(50, 205, 50);
		else if ("linen".equals(color))
			result = packRgb(250, 240, 230);
		else if ("magenta".equals(color))
			result = packRgb(255, 0, 255);
		else if ("maroon".equals(color))
			result = packRgb(128, 0, 0);
		else if ("mediumaquamarine".equals(color))
			result = packRgb(102, 205, 170);
		else if ("mediumblue".equals(color))
			result = packRgb(0, 0, 205);
		else if ("mediumorchid".equals(color))
			result = packRgb(186, 85, 211);
		else if ("mediumpurple".equals(color))
			result = packRgb(147, 112, 219);
		else if ("mediumseagreen".equals(color))
			result = packRgb(60, 179, 113);
		else if ("mediumslateblue".equals(color))
			result = packRgb(123, 104, 238);
		else if ("mediumspringgreen".equals(color))
			result = packRgb(0, 250, 154);
		else if ("mediumturquoise".equals(color))
			result = packRgb(72, 209, 204);
		else if ("mediumvioletred".equals(color))
			result = packRgb(199, 21, 133);
		else if ("midnightblue".equals(color))
			result = packRgb(25, 25, 112);
		else if ("mintcream".equals(color))
			result = packRgb(245, 255, 250);
		else if ("mistyrose".equals(color))
			result = packRgb(255, 228, 225);
		else if ("moccasin".equals(color))
			result = packRgb(255, 228, 181);
		else if ("navajowhite".equals(color))
			result = packRgb(255, 222, 173);
		else if ("navy".equals(color))
			result = packRgb(0, 0, 128);
		else if ("oldlace".equals(color))
			result = packRgb(253, 245, 230);
		else if ("olive".equals(color))
			result = packRgb(128, 128, 0);
		else if ("olivedrab".equals(color))
			result = packRgb(107, 142, 35);
		else if ("orangered".equals(color))
			result = packRgb(255, 69, 0);
		else if ("orchid".equals(color))
			result = packRgb(218, 112, 214);
		else if ("palegoldenrod".equals(color))
			result = packRgb(238, 232, 170);
		else if ("palegreen".equals(color))
			result = packRgb(152, 251, 152);
		else if ("paleturquoise".equals(color))
			result = packRgb(175, 238, 238);
		else if ("palevioletred".equals(color))
			result = packRgb(219, 112, 147);
		else if ("papayawhip".equals(color))
			result = packRgb(255, 239, 213);
		else if ("peachpuff".equals(color))
			result = packRgb(255, 218, 185);
		else if ("peru".equals(color))
			result = packRgb(205, 133, 63);
		else if ("pink".equals(color))
			result = packRgb(255, 192, 203);
		else if ("plum".equals(color))
			result = packRgb(221, 160, 221);
		else if ("powderblue".equals(color))
			result = packRgb(176, 224, 230);
		else if ("purple".equals(color))
			result = packRgb(128, 0, 128);
		else if ("rosybrown".equals(color))
			result = packRgb(188, 143, 143);
		else if ("royalblue".equals(color))
			result = packRgb(65, 105, 225);
		else if ("saddlebrown".equals(color))
			result = packRgb(139, 69, 19);
		else if ("salmon".equals(color))
			result = packRgb(250, 128, 114);
		else if ("sandybrown".equals(color))
			result = packRgb(244, 164, 96);
		else if ("seagreen".equals(color))
			result = packRgb(46, 139, 87);
		else if ("seashell".equals(color))
			result = packRgb(255, 245, 238);
		else if ("sienna".equals(color))
			result = packRgb(160, 82, 45);
		else if ("silver".equals(color))
			result = packRgb(192, 192, 192);
		else if ("skyblue".equals(color))
			result = packRgb(135, 206, 235);
		else if ("slateblue".equals(color))
			result = packRgb(106, 90, 205);
		else if ("slategray".equals(color))
			result = packRgb(112, 128, 144);
		else if ("slategrey".equals(color))
			result = packRgb(112, 128, 144);
		else if ("snow".equals(color))
			result = packRgb(255, 250, 250);
		else if ("springgreen".equals(color))
			result = packRgb(0, 255, 127);
		else if ("steelblue".equals(color))
			result = packRgb(70, 130, 180);
		else if ("tan".equals(color))
			result = packRgb(210, 180, 140);
		else if ("teal".equals(color))
			result = packRgb(0, 128, 128);
		else if ("thistle".equals(color))
			result = packRgb(216, 191, 216);
		else if ("tomato".equals(color))
			result = packRgb(255, 99, 71);
		else if ("turquoise".equals(color))
			result = packRgb(64, 224, 208);
		else if ("violet".equals(color))
			result = packRgb(238, 130, 238);
		else if ("wheat".equals(color))
			result = packRgb(245, 222, 179);
		else if ("whitesmoke".equals(color))
			result = packRgb(245, 245, 245);
		else if ("yellowgreen".equals(color))
			result = packRgb(154, 205, 50);
		else
			result = -1;
		return result;
	}

	/**
	 * Shifts red by 16 bits and green by 8, so packRgb(255, 165, 0) is 16753920 (0xFFA500).
	 * Components are not masked, so a value above 255 spills into the next channel.
	 */
	public static int packRgb(int r, int g, int b) {
		return r * 16 * 16 * 16 * 16 + g * 16 * 16 + b;
	}

	/**
	 * Converts one lowercase hex digit to 0..15; any other character falls through the switch and
	 * yields 0.
	 */
	private static int hexDigitValue(char a) {
		int result = 0;
		switch (a) {
		case '0':
			result = 0;
			break;
		case '1':
			result = 1;
			break;
		case '2':
			result = 2;
			break;
		case '3':
			result = 3;
			break;
		case '4':
			result = 4;
			break;
		case '5':
			result = 5;
			break;
		case '6':
			result = 6;
			break;
		case '7':
			result = 7;
			break;
		case '8':
			result = 8;
			break;
		case '9':
			result = 9;
			break;
		case 'a':
			result = 10;
			break;
		case 'b':
			result = 11;
			break;
		case 'c':
			result = 12;
			break;
		case 'd':
			result = 13;
			break;
		case 'e':
			result = 14;
			break;
		case 'f':
			result = 15;
			break;
		}
		return result;
	}

}
