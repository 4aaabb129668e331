package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The TextLabel widgets are non-wrapping text display objects.
 */
public class LineLabel extends Widget {
	
	// public static variables for setting the label alignment.
	public static final int ALIGN_LEFT   = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT  = 2;
	
	
	/** The index of the text in the language pack */
	public int textIndex = -1;
	

	/** The text to display */
	public String text = null;

	/** The font to use */
	public Font font = null;

	/** The foreground color */
	public int foreground = 0;

	/** The background color (when focused) */
	public int background = 0;
	
	/** The text alignment */
	public int align = ALIGN_LEFT;
	
	
	public String anchor = "start";
	
	/** The offset value of the text horizontally */
	public int padding = 3;
	
	/** Whether to center this text label vertically */
	public boolean verticallyCentered = true;
	
	/** Constructor */
	public LineLabel(){
		super();
		
		// we just want to have some default values assigned
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		foreground = 0xff63646d;
		background = 0xff274c83;
		paintable = false;
	}
	
	
	/**
	 * Sets the text to display.
	 *
	 * @param text The new text to display
	 */
	public void setText(String text){
		this.text = text;
		this.textIndex = -1;
	}

	/**
	 * Sets the text index to display.
	 *
	 * @param textIndex The new text index to display
	 */	
	public void setTextIndex(int textIndex){
		this.textIndex = textIndex;
	}

	/**
	 * Sets the bounds of the widget.
	 * 
	 * @param bounds The new bounds
	 */
	public void setBounds(Rectangle bounds) {
		super.setBounds(bounds);
	}

	/**
	 * Sets the font to use.
	 *
	 * @param font The font to use
	 */
	public void setFont(Font font){
		this.font = font;
	}
	
	/**
	 * Gets the font
	 * 
	 * @return The font
	 */
	public Font getFont() {
		return font;
	}

	/**
	 * Sets the foreground color.
	 *
	 * @param color The color to use
	 */
	public void setForeground(int color){
		this.foreground = color;
	}

	/**
	 * Sets the background color.
	 *
	 * @param color The color
	 */
	public void setBackground(int color){
		this.background = color;
	}	
	/**
	 * Gets the color
	 * 
	 * @return The color
	 */
	public int getForeground() {
		return foreground;
	}
	
	
	public void setColors(int color) {
		this.background = color;
		this.foreground = color;
	}
	
	public void setPadding(int padding) {
		this.padding = padding;
	}
	
	public void setVerticallyCentered(boolean verticallyCentered) {
		this.verticallyCentered = verticallyCentered;
	}
	
	
	/**
	 *
	 * @param g The graphics context
	 * @param clip The current clipping rectangle
	 */
	public void paint(GraphicsWrapper g, Rectangle clip){
		
		if (!interactive) return; 

		Rectangle oldClip = ShapeFactory.toRect(g);
		super.paint(g, clip);
		ShapeFactory.applyRect(clip, g);

		// Set the foreground color depending on this.focused
		g.setColor((this.visible) ? this.background: this.foreground);

		// Set the font
		g.setFont(font);

		if (textIndex != -1){
			text = ServiceRegistry.getInstance().getSession().translate(textIndex);
		}

		// Draw the string
		if (text != null){
			int yOffset = 0;
			if (verticallyCentered) {
				yOffset = (bounds.height - font.getHeight()) / 2;
			}
			String truncatedText = ShapeFactory.truncateText(text, bounds.width-(2*padding), font, true);
			switch (align) {
				case ALIGN_CENTER:
					g.drawString(truncatedText,
						bounds.x + bounds.width / 2,
						bounds.y + yOffset, Graphics.TOP | Graphics.HCENTER);
					break;
				case ALIGN_RIGHT:
					g.drawString(truncatedText,
						bounds.x + bounds.width - padding,
						bounds.y + yOffset, Graphics.TOP | Graphics.RIGHT);
					break;
				default:
					g.drawString(truncatedText,
						bounds.x + padding,
						bounds.y + yOffset, Graphics.TOP | Graphics.LEFT);
					break;
			
			}
		}

		ShapeFactory.applyRect(oldClip, g);

	}
	
	
	
	
	public void updateBounds() {
		if (font != null && text != null) {
			bounds.setSize(new Size(font.stringWidth(text)+2*padding, font.getHeight()));
		} else {
			bounds.setSize(new Size(20, 20));
		}
	}
	
	
	/**
	 * Tells this label to align left, center, or right.
	 * 
	 * @param align The new alignment setting
	 */
	public void setAlign(int align) {
		this.align = align;
	}
	
	/**
	 * Gets whether this text is wider than the label's bounds.
	 * 
	 * @return true if the text is too long, false otherwise
	 */
	public boolean isTruncated() {
		if (bounds != null && text != null && bounds.width < font.stringWidth(text)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 *  override scaling in order to scale the height
	 */
	public void scale(double sclX, double sclY) {
		super.scale(sclX, sclY);
		int extraHeight = (int)(font.getHeight() - font.getHeight() * sclY);
		position.y -= extraHeight;
		bounds.y -= extraHeight;
		updateBounds();
		//adjust x-position depending on the anchor method
		if (parent2 != null && !(parent2 instanceof LinkElement)) {
			if (anchor.equals("middle")) {
				bounds.x -= this.getBounds().width / 2;
				position.x -= this.getBounds().width / 2;
			} else if (anchor.equals("end")) {
				bounds.x -= this.getBounds().width;
				position.x -= this.getBounds().width;
			}	
		}
	}


	/**
	 * @param anchor the anchor to set
	 */
	public void setAnchor(String anchor) {
		this.anchor = anchor;
	}


	/**
	 * @return the anchor
	 */
	public String getAnchor() {
		return anchor;
	}


	/**
	 * @return the text
	 */
	public String getText() {
		return text;
	}
}
