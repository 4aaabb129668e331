/*
 * A link widget that posts a "clicked" message through the shared EventDispatcher when the fire
 * key reaches it while it is visible and active. Its target URL is baseUrl, optionally extended by
 * one query parameter whose value is read from a field of the enclosing SeekPanel. As children are
 * added it keeps a rough content rectangle. In paint it switches two style holders according to
 * its visibility. In scale it realigns anchored LineLabel children and grows its bounds to enclose
 * them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A HTML link container
 */
public class LinkElement extends Container {
	public static final String CLICKED_EVENT = "clicked";
	/**
	 * Defaults to the empty string, so buildUrl returns "" until a URL is set.
	 */
	public String baseUrl = "";
	/**
	 * buildUrl appends a parameter only when this field and paramSource are both non-null and
	 * non-empty.
	 */
	private String paramName = null;
	private String paramSource = null;
	/**
	 * Filled only by setChild and kept apart from the inherited widget child list.
	 */
	public Vector linkChildren = null;
	/**
	 * Stays null until the first addChild, so getContentBounds returns null for a link with no
	 * children.
	 */
	public Rectangle contentBounds = null;
	private Vector listeners = new Vector();
	private StateHolder borderStyle = null;
	private StateHolder displayStyle = null;
	private String label = null;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public LinkElement() {
		super();
		// The click handler is installed at construction, so every link reports activation as a
		// message with this link as its source and no payload.
		setListener(new ClickHandler() {
			public void onActivate(Widget component) {
				EventDispatcher.getInstance().notifyListeners(
						new Message("clicked", LinkElement.this, null));
			}
		});
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * Drops the first character of id and uses the rest as the property key on the owning form, so
	 * id must have at least one character or substring throws. Returns null when there is no form,
	 * no such field, or the field's text is empty.
	 */
	public String lookupValue(String id) {
		SeekPanel p = getOwnerForm();
		if (p != null) {
			Param field = (Param) p.getProperties().get(
					id.substring(1));
			if ((field != null) && (field.getText() != null)
					&& (field.getText().length() > 0))
				return field.getText();
		}
		return null;
	}

	/**
	 * Picks the separator by whether baseUrl already has a query: "page?a=1" with paramName "q"
	 * gives "page?a=1&q=" plus the encoded field text, while "page" gives "page?q=...". Any
	 * missing part falls back to plain baseUrl.
	 */
	public String buildUrl() {
		if ((paramName != null) && (paramSource != null)
				&& (paramName.length() > 0) && (paramSource.length() > 0)) {
			SeekPanel p = getOwnerForm();
			if (p != null) {
				Param field = (Param) p.getProperties().get(
						paramSource.substring(1));
				if ((field != null) && (field.getText() != null)
						&& (field.getText().length() > 0))
					if (baseUrl.indexOf('?') != -1)
						return baseUrl + "&" + paramName + "="
								+ UrlEncoder.urlEncode(field.getText());
					else
						return baseUrl + "?" + paramName + "="
								+ UrlEncoder.urlEncode(field.getText());
			}
		}
		return baseUrl;
	}

	/**
	 * Walks up the parent chain and returns the first SeekPanel ancestor. If the top is reached
	 * without one, the final getParent() is null, so the method returns null.
	 */
	public SeekPanel getOwnerForm() {
		Widget com = this;
		while (com.getParent() != null) {
			if (com.getParent() instanceof SeekPanel)
				return (SeekPanel) com.getParent();
			com = (Container) com.getParent();
		}
		return (SeekPanel) com.getParent();
	}

	/**
	 * The first child seeds the rectangle with its own bounds plus 2 in width and height. Later
	 * children can only lower x and y, and raise width and height to their own width or height,
	 * not to their right or bottom edge. Example: first (10,5,40,12) gives (10,5,42,14); then
	 * (8,20,30,30) gives (8,5,42,30).
	 */
	public void addChild(Widget component) {
		if (contentBounds == null)
			contentBounds = new Rectangle(component.getBounds().x,
					component.getBounds().y, component.getBounds().width + 2,
					component.getBounds().height + 2);
		if (component.getBounds().x < contentBounds.x)
			contentBounds.x = component.getBounds().x;
		if (component.getBounds().y < contentBounds.y)
			contentBounds.y = component.getBounds().y;
		if (component.getBounds().width > contentBounds.width)
			contentBounds.width = component.getBounds().width;
		if (component.getBounds().height > contentBounds.height)
			contentBounds.height = component.getBounds().height;
		super.addChild(component);
	}

	public Container getFirstChild() {
		if (linkChildren != null && linkChildren.size() > 0)
			return (Container) linkChildren.elementAt(0);
		else
			return null;
	}

	/**
	 * Clears any earlier entry, so after this call linkChildren holds just comp.
	 */
	public void setChild(Container comp) {
		if (linkChildren == null)
			linkChildren = new Vector();
		else
			linkChildren.removeAllElements();
		linkChildren.addElement(comp);
	}

	public Rectangle getContentBounds() {
		return contentBounds;
	}

	/**
	 * Moves each child back by one less than the shift and copies the result into its area.
	 * Example: shift (5,3) moves children 4 left and 2 up.
	 */
	public void shiftChildren(Point shift) {
		for (int i = 0; i < children.size(); i++) {
			Widget component = (Widget) children.elementAt(i);
			component.getPosition().x = component.getPosition().x
					- (shift.x - 1);
			component.getPosition().y = component.getPosition().y
					- (shift.y - 1);
			component.getArea().x = component.getPosition().x;
			component.getArea().y = component.getPosition().y;
		}
	}

	public void paint(GraphicsWrapper g, Rectangle clip) {
		// The caller's clip is applied only while this link and its children paint, then the saved
		// clip is restored.
		Rectangle savedClip = ShapeFactory.toRect(g);
		ShapeFactory.applyRect(clip, g);
		if (visible) {
			if (borderStyle != null)
				borderStyle.setMode("none");
			if (displayStyle != null)
				displayStyle.setMode("inline");
			// The dotted outline appears only when neither style holder is set, and it is drawn
			// one pixel inside the right and bottom edges.
			if ((displayStyle == null) && (borderStyle == null)) {
				g.setStrokeStyle(Graphics.DOTTED);
				g.setColor(0xff0000ff);
				g.drawRect(bounds.x, bounds.y, bounds.width - 1,
						bounds.height - 1);
				g.setStrokeStyle(Graphics.SOLID);
			}
		} else {
			if (borderStyle != null)
				borderStyle.setMode("inline");
			if (displayStyle != null)
				displayStyle.setMode("none");
		}
		super.paint(g, clip);
		ShapeFactory.applyRect(savedClip, g);
	}

	public boolean handleKey(KeyEvent event) {
		// key type 1 with key code -5 (fire) activates the link
		if ((visible) && (active)
				&& (event.getType() == 1)
				&& (event.getKeyCode() == -5)) {
			// The key is consumed even when no listener is set.
			if (listener != null)
				listener.onActivate(this);
			return true;
		} else
			return false;
	}

	public void setParamName(String name) {
		paramName = name;
	}

	public void setParamSource(String source) {
		paramSource = source;
	}

	public void setDisplayStyle(StateHolder style) {
		displayStyle = style;
	}

	public void setBorderStyle(StateHolder style) {
		borderStyle = style;
	}

	/**
	 * Returns the live vector, so changes made by callers affect this link.
	 */
	public Vector getListeners() {
		return listeners;
	}

	public void addListener(TagEvent listener) {
		listeners.addElement(listener);
	}

	public void scale(double factor, double factor2) {
		super.scale(factor, factor2);
		int deltaX = 0;
		int deltaY = 0;
		for (int i = 0; i < children.size(); i++) {
			Widget component = (Widget) children.elementAt(i);
			// Text anchored at "middle" moves left by half its width, and text anchored at "end"
			// by its full width. Bounds and position move together.
			if (component instanceof LineLabel) {
				if (((LineLabel) component).getAnchor().equals("middle")) {
					component.getBounds().x = component.getBounds().x
							- (component.getBounds().width / 2);
					Point pos = component.getPosition();
					pos.x = pos.x - (component.getBounds().width / 2);
					component.setPositionValue(pos);
				} else if (((LineLabel) component).getAnchor().equals("end")) {
					component.getBounds().x = component.getBounds().x
							- component.getBounds().width;
					Point pos = component.getPosition();
					pos.x = pos.x - component.getBounds().width;
					component.setPositionValue(pos);
				}
			}
			// deltaX and deltaY start at 0 and only decrease, so they hold how far the furthest
			// child sticks out left or above this link. Example: bounds.x 10 and a child at x 4
			// give deltaX -6.
			if (component.getBounds().x < bounds.x)
				deltaX = Math.min(deltaX, component.getBounds().x - bounds.x);
			if (component.getBounds().y < bounds.y)
				deltaY = Math.min(deltaY, component.getBounds().y - bounds.y);
		}
		// Position moves with the bounds only when parent2 is set.
		if (parent2 != null) {
			position.x += deltaX;
			position.y += deltaY;
			bounds.x += deltaX;
			bounds.y += deltaY;
		} else {
			bounds.x += deltaX;
			bounds.y += deltaY;
		}

		int newWidth = bounds.x + bounds.width;
		int newHeight = bounds.y + bounds.height;
		for (int i = 0; i < children.size(); i++) {
			Widget component = (Widget) children.elementAt(i);
			// Shifting each child by -delta keeps it in the same place on screen after the link's
			// origin has moved. Width and height then grow to reach the furthest right and bottom
			// child edge.
			component.setPositionValue(new Point(component.getPosition().x
					- deltaX, component.getPosition().y - deltaY));
			newWidth = Math.max(newWidth, component.getBounds().x
					+ component.getBounds().width);
			newHeight = Math.max(newHeight, component.getBounds().y
					+ component.getBounds().height);
		}
		bounds.width = newWidth - bounds.x;
		bounds.height = newHeight - bounds.y;
	}
}
