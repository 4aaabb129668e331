package unnamed;

import javax.microedition.lcdui.Font;

/**
 * Class containing system fonts. Helps to keep width calculations without
 * initializing the font multiple times on top.
 */
public class Fonts {
	
	/** Bold variant of the medium size font. */
	public final static Font mediumBold = Font.getFont
	   (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

	/** Plain small size font. */
	public final static Font smallPlain = Font.getFont
	   (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** Bold small size font. */
    public final static Font smallBold = Font.getFont
	   (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);

    /** Italic small size font. */
    public final static Font smallItalic = Font.getFont
	   (Font.FACE_SYSTEM, Font.STYLE_ITALIC, Font.SIZE_SMALL);
	
}
