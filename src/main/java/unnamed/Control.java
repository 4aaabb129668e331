package unnamed;

import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Control - a styled text label (button look): optional icon, highlight
 * colour or image when focused, border, text shadow and several lines.
 * The colours follow LineLabel: foreground is the text colour, background
 * the text colour while focused. A colour whose alpha byte is 0 is not drawn.
 */
public class Control extends LineLabel {

	/** The fill colour while focused */
	public int highlightColor = 0;

	/** The background image while focused */
	public Image highlightImage = null;

	/** The icon */
	public Image image = null;

	public int borderColor = 0;
	public int borderWidth = 1;

	public boolean shadowed = true;
	public int shadowColor = 0;

	/** Extra pixels between lines and between the icon and the text */
	public int spacing = 0;

	/** Widest text in pixels; -1 for the width of the bounds */
	public int maxWidth = -1;

	/** Whether a focused single line that does not fit scrolls */
	public boolean animated = false;

	/** The most lines the text is wrapped into */
	public int lineCount = 1;

	public int scrollOffset = 0;
	public TimerTask scrollTask = null;

	public Control() {
		super();
	}

	/**
	 * CommandBar gives its soft-key labels their key's code (-6, -7) here, not pixels:
	 * those labels keep the 2 pixels of margin that the left one's width (text + 5) gives it.
	 */
	public void setPadding(int padding) {
		super.setPadding(padding < 0 ? 2 : padding);
	}

	public void setTextColor(int color) {
		setForeground(color);
	}

	public void setHighlightTextColor(int color) {
		setBackground(color);
	}

	public void setHighlightColor(int color) {
		this.highlightColor = color;
	}

	public void setHighlightImage(Image image) {
		this.highlightImage = image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void setBorderColor(int color) {
		this.borderColor = color;
	}

	public void setBorderWidth(int width) {
		this.borderWidth = width;
	}

	public void setShadowed(boolean shadowed) {
		this.shadowed = shadowed;
	}

	public void setShadowColor(int color) {
		this.shadowColor = color;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setAnimated(boolean animated) {
		this.animated = animated;
	}

	public void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}

	public void setAlignment(int align) {
		setAlign(align);
	}

	public void setBackgroundIcon(Image image) {
		setBackgroundImage(image);
	}

	public void setClickHandler(ClickHandler handler) {
		setListener(handler);
	}

	/**
	 * Places the children again relative to this control and repaints it.
	 */
	public void layoutChildren() {
		for (int i = 0; i < children.size(); ++i) {
			layoutChild((Widget) children.elementAt(i));
		}
		requestRepaint();
	}

	private static boolean isDrawn(int color) {
		return (color >>> 24) != 0;
	}

	public void paint(GraphicsWrapper g, Rectangle clip) {
		if (!interactive || !clip.intersects(bounds)) {
			return;
		}
		boolean focused = this.visible;
		Rectangle oldClip = ShapeFactory.toRect(g);
		ShapeFactory.applyRect(clip, g);

		// background (as any widget)
		if (highlighted) {
			if (backgroundImage != null) {
				g.drawImage(backgroundImage, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.setColor(bgColor);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
		// focused look
		if (focused) {
			if (highlightImage != null) {
				g.drawImage(highlightImage, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else if (isDrawn(highlightColor)) {
				g.setColor(highlightColor);
				g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
			}
		}
		if (isDrawn(borderColor)) {
			g.setColor(borderColor);
			for (int i = 0; i < borderWidth; i++) {
				g.drawRect(bounds.x + i, bounds.y + i, bounds.width - 1 - 2 * i, bounds.height - 1 - 2 * i);
			}
		}

		if (textIndex != -1) {
			text = ServiceRegistry.getInstance().getSession().translate(textIndex);
		}
		int left = bounds.x + padding;
		int width = bounds.width - 2 * padding;
		if (image != null) {
			if (text == null) {
				g.drawImage(image, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2,
						Graphics.HCENTER | Graphics.VCENTER);
			} else {
				g.drawImage(image, left, bounds.y + bounds.height / 2, Graphics.LEFT | Graphics.VCENTER);
				left += image.getWidth() + spacing;
				width -= image.getWidth() + spacing;
			}
		}
		if (maxWidth > 0 && width > maxWidth) {
			if (align == ALIGN_CENTER) {
				left += (width - maxWidth) / 2;
			} else if (align == ALIGN_RIGHT) {
				left += width - maxWidth;
			}
			width = maxWidth;
		}

		if (text != null && width > 0) {
			g.setFont(font);
			boolean scrolls = animated && focused && lineCount <= 1 && font.stringWidth(text) > width;
			Vector lines = scrolls ? new Vector() : wrap(text, width);
			if (scrolls) {
				lines.addElement(text);
			}
			int lineHeight = font.getHeight() + spacing;
			int y = bounds.y;
			if (verticallyCentered) {
				y += (bounds.height - (lines.size() * lineHeight - spacing)) / 2;
			}
			ShapeFactory.applyRect(clip.intersection(new Rectangle(left, bounds.y, width, bounds.height)), g);
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.elementAt(i);
				int x = left;
				int anchor = Graphics.TOP | Graphics.LEFT;
				if (scrolls) {
					x -= scrollOffset;
				} else if (align == ALIGN_CENTER) {
					x = left + width / 2;
					anchor = Graphics.TOP | Graphics.HCENTER;
				} else if (align == ALIGN_RIGHT) {
					x = left + width;
					anchor = Graphics.TOP | Graphics.RIGHT;
				}
				if (shadowed && isDrawn(shadowColor)) {
					g.setColor(shadowColor);
					g.drawString(line, x + 1, y + 1, anchor);
				}
				g.setColor(focused ? background : foreground);
				g.drawString(line, x, y, anchor);
				y += lineHeight;
			}
			if (scrolls) {
				startScrolling();
			}
		}

		ShapeFactory.applyRect(oldClip, g);

		for (int i = 0; i < children.size(); ++i) {
			Widget child = (Widget) children.elementAt(i);
			if (clip.intersects(child.bounds)) {
				child.paint(g, clip.intersection(child.bounds));
			}
		}
	}

	/**
	 * Splits the text at spaces into at most lineCount lines of the given
	 * width; the last line is cut with dots when the text is longer.
	 */
	private Vector wrap(String s, int width) {
		Vector lines = new Vector();
		int start = 0;
		while (lines.size() < lineCount - 1 && start < s.length()
				&& font.stringWidth(s.substring(start)) > width) {
			int end = start + 1;
			int lastSpace = -1;
			while (end < s.length() && font.stringWidth(s.substring(start, end + 1)) <= width) {
				if (s.charAt(end) == ' ') {
					lastSpace = end;
				}
				end++;
			}
			if (lastSpace > start && end < s.length() && s.charAt(end) != ' ') {
				end = lastSpace;
			}
			lines.addElement(s.substring(start, end));
			start = end;
			while (start < s.length() && s.charAt(start) == ' ') {
				start++;
			}
		}
		if (start < s.length() || lines.size() == 0) {
			lines.addElement(ShapeFactory.truncateText(s.substring(start), width, font, true));
		}
		return lines;
	}

	/**
	 * Moves the scrolling text while this control is focused.
	 */
	private void startScrolling() {
		if (scrollTask != null) {
			return;
		}
		scrollTask = new TimerTask() {
			public void run() {
				int width = bounds.width - 2 * padding;
				if (!visible || text == null) {
					cancel();
					scrollTask = null;
					scrollOffset = 0;
				} else {
					scrollOffset += 3;
					if (scrollOffset > font.stringWidth(text)) {
						scrollOffset = -width;
					}
				}
				requestRepaint();
			}
		};
		timer.schedule(scrollTask, 200L, 200L);
	}
}
