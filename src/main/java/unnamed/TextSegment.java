/*
 * A run of text with its font and link string. Its pixel width is measured once in the
 * constructor, so layout code can read it without measuring again.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class TextSegment {

	private Font font;
	private String text;
    private String link;
	private int width;

  	public int getWidth() {
		return width;
	}

  	public Font getFont() {
		return font;
	}

  	public String getText() {
		return text;
	}

    public String getLink() {
        return link;
    }

	public TextSegment(String segText, Font segFont, String segLink) {
		this.text = segText;
		this.font = segFont;
		this.width = segFont.stringWidth(segText);
        this.link = segLink;
	}  	
	
}
