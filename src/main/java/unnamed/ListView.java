/*
 * A popup option list that grows upward from a given rectangle and shows a sliding window of
 * visibleCount items, 20 pixels each. It paints a framed background from corner and edge images in
 * a light or dark theme, plus a scrollbar thumb. layoutItems must run first, because it sets the
 * bounds, visibleCount and scrollSteps that the other methods use. handleKey moves the window as
 * the selection changes. The interactive flag gates both layout and painting.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ListView extends ItemList {

	/**
	 * Index of the first item in the visible window.
	 */
	private int scrollStart = 0;
	private int visibleCount = 0;
	/**
	 * Number of distinct window start positions; isScrollable needs more than one.
	 */
	private int scrollSteps;
	private OptionsScreen owner;
	private boolean darkTheme=false;
	
	private static Image lightCornerTopLeft = null;
	private static Image lightCornerTopRight = null;
	private static Image lightCornerBottomLeft = null;
	private static Image lightCornerBottomRight = null;
	private static Image lightEdge = null;
	
	private static Image darkCornerTopLeft = null;
	private static Image darkCornerTopRight = null;
	private static Image darkCornerBottomLeft = null;
	private static Image darkCornerBottomRight = null;
	private static Image darkEdge = null;

	static {
		// Images are loaded once for the class. If one creation throws, it and every image after
		// it in this block stay null, and the exception is only logged.
		try {
			lightCornerTopLeft=Image.createImage(ImageResources.getOptionsTopLeftCornerIcon());
			lightCornerTopRight=Image.createImage(ImageResources.getOptionsTopRightCornerIcon());
			lightCornerBottomLeft=Image.createImage(ImageResources.getOptionsBottomLeftCornerIcon());
			lightCornerBottomRight=Image.createImage(ImageResources.getOptionsBottomRightCornerIcon());
			lightEdge=Image.createImage(ImageResources.getInactiveBottomRowIcon());
						
			darkCornerTopLeft=Image.createImage(ImageResources.getInactiveTopLeftCornerIcon());
			darkCornerTopRight=Image.createImage(ImageResources.getInactiveTopRightCornerIcon());
			darkCornerBottomLeft=Image.createImage(ImageResources.getInactiveBottomLeftCornerIcon());
			darkCornerBottomRight=Image.createImage(ImageResources.getInactiveBottomRightCornerIcon());
			darkEdge=Image.createImage(ImageResources.getInactiveBottomRowAltIcon());
		} catch (Exception e) {
			Log.logException(ListView.class, e);
		}
	}

	public ListView(OptionsScreen owner) {
		this.owner = owner;
	}

	/**
	 * Mutates the caller's rectangle: height becomes 20 per item plus 15, and y moves up by that
	 * height, so the original y becomes the bottom edge. Example: 4 items at y 300 gives height 95
	 * and y 205.
	 */
	public void layoutItems(MenuItem items[], Rectangle bounds) {
		bounds.height = (items.length * 20) + 15;
		bounds.y-=bounds.height;
		setBounds(bounds);
		// Uses the height stored by setBounds. With height 95 this gives (95-5)/20 = 4 rows, so a
		// list laid out once shows every item, and scrollSteps becomes 4-3 = 1, which is not
		// scrollable.
		visibleCount = (this.bounds.height-5) / 20;
		setPaintable(false);
		setHighlighted(false);
		for (int i = 0; i < items.length; i++)
			addItem(items[i]);
		setSelectedIndex(0);
		setWrapAround(true);
		setSkipDisabled(false);
		scrollSteps = this.items.size() - (visibleCount - 1);
		layoutChildren();
	}

	/**
	 * Items are only recorded here; layoutChildren decides which ones become actual children.
	 */
	private void addItem(MenuItem child) {
		layoutChild(child);
		items.addElement(child);
	}

	public boolean isScrollable() {
		return scrollSteps > 1;
	}

	/**
	 * Every item is detached first so only the current window stays attached. Rows start at y 5
	 * and are 20 pixels apart. Example: scrollStart 2, visibleCount 4 and 5 items place items 2, 3
	 * and 4 at y 5, 25 and 45.
	 */
	private void layoutChildren() {
		if (!interactive)
			return;
		// detach the items before re-adding only the visible window
		for (int i = 0; i < items.size(); i++) {
			Widget item = (Widget) items.elementAt(i);
			removeChild(item);
		}
		int x = 0;
		int y=5;
		// Without a scrollbar, the rows move right by half the scrollbar width.
		if (!isScrollable())
			x += Layout.SCROLLBAR_RECT.width / 2;
		for (int j = 0; j < visibleCount; j++) {
			if (scrollStart + j >= items.size())
				break;
			MenuItem item = (MenuItem) items.elementAt(scrollStart + j);
			item.setBounds(new Rectangle(x, y + (20 * j),
					super.bounds.width - 10, 20));
			addChild(item);
			item.layoutChildren();
		}
	}

	public void paint(GraphicsWrapper graphics, Rectangle bounds) {
		if (!interactive)
			return;
		if (darkTheme) {
			graphics.setColor(0xFF477E95);
			// Two overlapping fills form the body: one inset by the corner widths, one inset 3
			// pixels on each side, so the corner images cover what is left.
			graphics.fillRect(this.bounds.x+darkCornerTopLeft.getWidth(), this.bounds.y+3, this.bounds.width-darkCornerTopLeft.getWidth()-darkCornerTopRight.getWidth(), this.bounds.height-3-darkEdge.getHeight());
			graphics.fillRect(this.bounds.x+3, this.bounds.y+darkCornerTopLeft.getHeight(), this.bounds.width-6, this.bounds.height-darkCornerTopLeft.getHeight()-darkEdge.getHeight());
			graphics.drawImage(darkCornerTopLeft, this.bounds.x, this.bounds.y,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(darkCornerTopRight, this.bounds.x+this.bounds.width, this.bounds.y,
					Graphics.TOP | Graphics.RIGHT);
			graphics.drawImage(darkCornerBottomLeft, this.bounds.x, this.bounds.y+this.bounds.height,
					Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(darkCornerBottomRight, this.bounds.x+this.bounds.width, this.bounds.y+this.bounds.height,
					Graphics.BOTTOM | Graphics.RIGHT);
			// Three-pixel strips along the top, right and left join the corners. The bottom edge
			// is tiled by drawing the edge image once per pixel column between the bottom corners.
			graphics.setColor(0xFF00005A);
			graphics.fillRect(this.bounds.x+darkCornerTopLeft.getWidth(), this.bounds.y, this.bounds.width-darkCornerTopLeft.getWidth()-darkCornerTopRight.getWidth(), 3);
			graphics.fillRect(this.bounds.x+this.bounds.width-3, this.bounds.y+darkCornerTopRight.getHeight(), 3, this.bounds.height-darkCornerTopRight.getHeight()-darkCornerBottomRight.getHeight());
			graphics.fillRect(this.bounds.x, this.bounds.y+darkCornerTopLeft.getHeight(), 3, this.bounds.height-darkCornerTopLeft.getHeight()-darkCornerBottomLeft.getHeight());
			for(int i=0; i<(this.bounds.width-darkCornerBottomLeft.getWidth()-darkCornerBottomRight.getWidth()); i++)
				graphics.drawImage(darkEdge, this.bounds.x+darkCornerBottomLeft.getWidth()+i, this.bounds.y+this.bounds.height,
						Graphics.BOTTOM | Graphics.LEFT);	
		} else {
			graphics.setColor(0xFF56B2D9);
			graphics.fillRect(this.bounds.x+lightCornerTopLeft.getWidth(), this.bounds.y+3, this.bounds.width-lightCornerTopLeft.getWidth()-lightCornerTopRight.getWidth(), this.bounds.height-3-lightEdge.getHeight());
			graphics.fillRect(this.bounds.x+3, this.bounds.y+lightCornerTopLeft.getHeight(), this.bounds.width-6, this.bounds.height-lightCornerTopLeft.getHeight()-lightEdge.getHeight());
			graphics.drawImage(lightCornerTopLeft, this.bounds.x, this.bounds.y,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawImage(lightCornerTopRight, this.bounds.x+this.bounds.width, this.bounds.y,
					Graphics.TOP | Graphics.RIGHT);
			graphics.drawImage(lightCornerBottomLeft, this.bounds.x, this.bounds.y+this.bounds.height,
					Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawImage(lightCornerBottomRight, this.bounds.x+this.bounds.width, this.bounds.y+this.bounds.height,
					Graphics.BOTTOM | Graphics.RIGHT);
			graphics.setColor(0xFF00005A);
			graphics.fillRect(this.bounds.x+lightCornerTopLeft.getWidth(), this.bounds.y, this.bounds.width-lightCornerTopLeft.getWidth()-lightCornerTopRight.getWidth(), 3);
			graphics.fillRect(this.bounds.x+this.bounds.width-3, this.bounds.y+lightCornerTopRight.getHeight(), 3, this.bounds.height-lightCornerTopRight.getHeight()-lightCornerBottomRight.getHeight());
			graphics.fillRect(this.bounds.x, this.bounds.y+lightCornerTopLeft.getHeight(), 3, this.bounds.height-lightCornerTopLeft.getHeight()-lightCornerBottomLeft.getHeight());
			for(int i=0; i<(this.bounds.width-lightCornerBottomLeft.getWidth()-lightCornerBottomRight.getWidth()); i++)
				graphics.drawImage(lightEdge, this.bounds.x+lightCornerBottomLeft.getWidth()+i, this.bounds.y+this.bounds.height,
						Graphics.BOTTOM | Graphics.LEFT);	
		}
		if (isScrollable()) {
			// The thumb is the bar height divided by scrollSteps. Example: height 100 and 3 steps
			// give a 33-pixel thumb at y 33 for scrollStart 1. When the last item is selected, it
			// is pinned to y 67 so it meets the end of the bar.
			int step = (int) ((long) Layout.SCROLLBAR_RECT.height / scrollSteps);
			graphics.setColor(0xFFC4C4C4);
			int y = scrollStart * step;
			if (y < 0)
				y = 0;
			if (selectedIndex == items.size() - 1)
				y = Layout.SCROLLBAR_RECT.height - step;
			// The scrollbar rectangle is given relative to the screen rectangle, so the screen
			// offset is added.
			graphics.fillRoundRect(Layout.SCROLLBAR_RECT.x + Layout.SCREEN_RECT.x, Layout.SCROLLBAR_RECT.y + Layout.SCREEN_RECT.y + y, Layout.SCROLLBAR_RECT.width, step, 4, 4);
		}
		super.paint(graphics, bounds);
	}

	public boolean handleKey(KeyEvent event) {
		Log.log(570425344L, "Event recieved: currentKeyView: "
				+ ((Integer) (selectedIndex)).toString() + " ,start of box: "
				+ ((Integer) (scrollStart)).toString() + " ,end of box: "
				+ ((Integer) (scrollStart + (visibleCount - 1))).toString());
		// The superclass moves the selection first. Then the window scrolls just far enough to
		// include it: upward so the window starts at it, downward so it ends at it. Example:
		// visibleCount 4, scrollStart 0 and selection 5 give scrollStart 2.
		boolean result=super.handleKey(event);
		if ((selectedIndex < scrollStart)
				|| (selectedIndex > (scrollStart + (visibleCount - 1)))) {
			if (selectedIndex < scrollStart) {
				scrollStart = selectedIndex;
			} else {
				scrollStart = selectedIndex - (visibleCount - 1);
			}
			layoutChildren();
			requestRepaint();
		}
		return result;
	}

	/**
	 * Recolours every Control inside each item. Both themes share the font, border width and
	 * shadow settings and differ only in colours. paint reads the same flag to choose its images.
	 */
	public void setDarkTheme(boolean value) {
		darkTheme=value;
		if (value) {	
			for (int i=0; i<items.size(); i++) {
				MenuItem item=(MenuItem)items.elementAt(i);
				for (int j=0; j<item.getChildren().size(); j++) {
					Object option=item.getChildren().elementAt(j);
					if (option instanceof Control) {
						((Control)option).setBackground(0xFF477E95);
						((Control)option).setForeground(0xFFA3BFCA);						
						((Control)option).setBorderColor(0xFF89ACBA);
						((Control)option).setShadowed(false);
						((Control)option).setHighlightColor(0xFF326B83);
						((Control)option).setShadowColor(0xFF63646D);
						((Control)option).setFont(Fonts.smallBold);
						((Control)option).setBorderWidth(1);
					}
				}
			}
		} else {
			for (int i=0; i<items.size(); i++) {
				MenuItem item=(MenuItem)items.elementAt(i);
				for (int j=0; j<item.getChildren().size(); j++) {
					Object option=item.getChildren().elementAt(j);
					if (option instanceof Control) {
						((Control)option).setBackground(0xFF56B2D9);
						((Control)option).setForeground(0xFFFFFFFE);						
						((Control)option).setBorderColor(0xFFFFFFFF);
						((Control)option).setShadowed(false);
						((Control)option).setHighlightColor(0xFF0D0D63);
						((Control)option).setShadowColor(0xFF63646D);
						((Control)option).setFont(Fonts.smallBold);
						((Control)option).setBorderWidth(1);
					}
				}
			}
		}
	}

	/**
	 * Only stores and forwards the flag; nothing is laid out again here.
	 */
	public void setInteractive(boolean value) {
		interactive=value;
		for (int i=0; i<items.size(); i++) ((MenuItem)items.elementAt(i)).setInteractive(value);
	}
	
}
