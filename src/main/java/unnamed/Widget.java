/*
 * Base of a widget tree in which each widget keeps absolute bounds, a position relative to its
 * parent, a parent link and a list of children. Layout sets each child's bounds origin to the
 * parent's bounds origin plus the child's position, recursively. Painting walks the children with
 * the clip narrowed to each child's bounds. Key events go to the children in order until one
 * consumes the event, then to the listener. Repaint requests bubble up through the parents to the
 * root, which collects them in queuedChildren under a static lock until drainQueuedChildren hands
 * them off.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/*
 * Widget - base for visual components
 */
public class Widget extends TreeNode {
    /**
     * Absolute rectangle on screen; layoutChild overwrites its x and y from the parent's bounds
     * plus position.
     */
    public Rectangle bounds = null;
    /**
     * Offset from the parent's bounds origin, used by layoutChild and scale.
     */
    public Point position = null;
    public Widget parent2 = null;
    /**
     * Cleared by setHighlighted(false) and by setting a background image; findHostWidget climbs
     * past widgets where it is false.
     */
    public boolean paintable = true;
    public boolean highlighted = false;
    /**
     * Fill colour, used only when highlighted and no background image is set.
     */
    public int bgColor = 0xFFFFFFFF ;
    public Image backgroundImage = null;
    public boolean active = true;
    public boolean enabled = true;

    public String label = null;
    public boolean interactive = true;
    public static Timer timer = new Timer();

    public Vector children;
    /**
     * Only a root widget (no parent) fills this; every other widget forwards its requests upward.
     */
    public Vector queuedChildren = null;

    public ClickHandler listener = null;
    /**
     * One static lock guards the repaint queues of all widgets.
     */
    public static Object lock = new Object();

    public Widget() {
        this.bounds = new Rectangle();
        this.position = new Point();
        children = new Vector();
    }

    public void setBounds(Rectangle r) {
        bounds = r;
        // The given origin is also stored as position, so a later layoutChild by the parent treats
        // it as an offset from the parent's origin.
        position = new Point(bounds.x, bounds.y);
        if (parent2 != null && parent2 instanceof Container) {
            ((Container)parent2).onChildResized(this);
        }
        // Children are placed again against the new origin.
        layoutChildren();
    }

    
    public Rectangle getBounds() {
        return bounds;
    }

    public void setParent(Widget _parent) {
        parent2 = _parent;
    }

    public Widget getParent() {
        return parent2;
    }

    public Vector getChildren() {
        return children;
    }

    public void setVisible(boolean v) {
        // A repaint is requested only when the flag actually changes, but the loop below still
        // visits every child.
        if (v != this.visible) {
            requestRepaint();
        }
        super.setVisible(v);
        for (int i = 0; i < children.size(); ++i) {
            Widget child = (Widget) children.elementAt(i);
            child.setVisible(v);
        }
    }

    /**
     * Sets Widget events listener.
     */
    public void setListener(ClickHandler handler) {
        listener = handler;
    }

    /**
     * Returns Widget events listener.
     */
    public ClickHandler getListener() {
        return listener;
    }

    public boolean isPaintable() {
        return paintable;
    }

    public boolean isInteractive() {
        return interactive;
    }

    /**
     * Queues this widget for repaint at the root widget.
     */
    public void requestRepaint() {
        // An active root queues itself; an inactive widget requests nothing.
        if (active && parent2 != null) {
            parent2.queueChild(this);
        } else if (active && parent2 == null) {
            this.queueChild(this);
        }
    }

    public void paint(GraphicsWrapper g, Rectangle clipRect) {
        int count = children.size();
        Widget child = null;
        Rectangle dummy = null;

        // The widget and all its children are skipped when the clip misses the bounds or is empty.
        if (!clipRect.intersects(bounds) || clipRect.isEmpty()) {
            return;
        }
        // A background is painted only while highlighted: the image if one is set, otherwise
        // bgColor.
        if (bounds != null && (highlighted) ) {
            if (backgroundImage != null) {
                // Centres the image; for example, a widget 100 wide with an image 40 wide puts the
                // image 30 in from bounds.x.
                Point p = new Point(this.bounds.x + (this.bounds.width - backgroundImage.getWidth()) / 2,
                                    this.bounds.y + (this.bounds.height - backgroundImage.getHeight()) / 2);
                Rectangle imageRect = new Rectangle(p.x,
                                                    p.y,
                                                    backgroundImage.getWidth(),
                                                    backgroundImage.getHeight()
                    );

                if (imageRect.intersects(clipRect)) {
                    // Only the clipped part of the image is drawn; the source offset is the clip
                    // origin minus the image origin.
                    Rectangle src = clipRect.intersection(imageRect);
                    try {
						g.drawRegion(backgroundImage, 
                                     src.x - p.x,
                                     src.y - p.y,
                                     src.width, 
                                     src.height,
									 Sprite.TRANS_NONE,
									 src.x,
									 src.y,
									 Graphics.LEFT | Graphics.TOP );
                    } catch (Exception e) {
                        Log.logException(this, e);
                    }
                }
            } else {
                g.setColor(bgColor);
                // Fills only the clip rectangle, which paint has already narrowed to the area
                // being redrawn.
                g.fillRect(clipRect.x, clipRect.y, clipRect.width, clipRect.height);
            }
        }
        for (int i = 0; i < count; ++i) {
            child = (Widget) children.elementAt(i);
            // using and intersection if drawn child is bigger than clipping rectangle
            boolean intersects = clipRect.intersects(child.bounds);
            if (intersects) {
                // Children paint after the background so they overlay it, each receiving the clip
                // narrowed to its own bounds.
                child.paint(g, clipRect.intersection(child.bounds));
                dummy = null;
            }
        }
    }

    public boolean handleKey(KeyEvent e) {
        int count = children.size();
        Widget child = null;
        boolean stopped = false;

        switch(e.keyCode()) {
            default:
                // Children see the event in order, and the first one that returns true stops the
                // loop.
                for (int i = 0; i < count && !stopped; ++i) {
                    child = (Widget) children.elementAt(i);
                    stopped = child.handleKey(e);
                }
                // event type 1 with key code -5 activates the listener
                if (!stopped && listener != null && e.type() == 1 && e.keyCode() == -5 && this.active && this.visible) {
                	// Reached only when no child consumed the event.
                	listener.onActivate(this);
                	return true;
                }
                return stopped;
        }
    }
    public void onAttach() { }

    public void updateBounds() {
        if (bounds != null) {
            // A widget with empty bounds takes its parent's width and height; its origin is left
            // as it is.
            if (parent2 != null && bounds.isEmpty()) {
                if (parent2 != null) {
                    bounds.width = parent2.bounds.width;
                    bounds.height = parent2.bounds.height;
                }
            }
        }
        for (int i = 0; i < children.size(); ++i) {
            Widget child = (Widget) children.elementAt(i);
            child.updateBounds();
        }
    }

    public void setActive(boolean flag) {
        active = flag;
        if (listener != null) {
            // The listener hears about the change before the children do; each child then notifies
            // its own listener.
            listener.onFocusChange(this, flag);
        }
        for (int i = 0; i < children.size(); ++i) {
            Widget child = (Widget) children.elementAt(i);
            child.setActive(flag);
        }
    }

    public boolean isActive() {
        return active;
    }

    public void setEnabled2(boolean enabled) {
        if (this.enabled != enabled) {
            requestRepaint();
        }
        this.enabled = enabled;
    }

    public boolean isEnabled2() {
        return this.enabled;
    }

    public Widget findHostWidget() {
        Widget curs = this;
        // Climbs until it reaches a paintable widget or a root; the curs != parent2 check stops a
        // widget that is its own parent from looping forever.
        while (curs.parent2 != null &&
               curs != curs.parent2 &&
               !curs.isPaintable()) {
            curs = curs.parent2;
        }
        return curs;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        // Turning the highlight off clears paintable; turning it on keeps whatever paintable
        // already was.
        this.paintable = highlighted ? paintable : false;
    }

    public boolean isHighlighted() {
        return this.highlighted;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return this.bgColor;
    }

    public void setBackgroundImage(Image image) {
        backgroundImage = image;
        if (backgroundImage != null) {
            // Setting an image clears paintable; clearing the image does not set it back.
            this.paintable = false;
        }
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public Point getPosition() {
        return position;
    }

    public Rectangle getArea() {
        return bounds;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isInteractable() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setPositionValue(Point point) {
        this.position = point;
    }

    public void addChild(Widget w) {
        // Null and duplicate children are ignored; a new child inherits this widget's active
        // state, which may fire the child's listener.
        if (w != null && !children.contains(w)) {
            w.setParent(this);
            children.addElement(w);
            layoutChild(w);
            w.setActive(this.active);
        }
    }

    public void queueChild(Widget newChild) {
        synchronized (lock) {
            if (parent2 == null) {
                if (queuedChildren == null) {
                    queuedChildren = new Vector();
                }
                if (!queuedChildren.contains(newChild)) {
                    // A new request goes to the front, so the newest comes first; a widget already
                    // queued is not added twice.
                    queuedChildren.insertElementAt(newChild, 0);
                }
            } else {
                parent2.queueChild(newChild);
            }
        }
    }

    public Vector drainQueuedChildren() {
        synchronized (lock) {
            // Returns null when nothing is queued; the next request creates a new Vector.
            Vector ret = queuedChildren;
            queuedChildren = null;
            return ret;
        }
    }

    public void layoutChild(Widget w) {
        if (w.bounds != null && this.bounds != null) {
            // Example: parent bounds at (10,20) and child position (5,5) give child bounds at
            // (15,25).
            w.bounds.x = w.position.x + this.bounds.x;
            w.bounds.y = w.position.y + this.bounds.y;
            if (w instanceof Widget) {
                w.layoutChildren();
            }
        }
    }

    private void layoutChildren() {
        Widget child = null;
        for (int i = 0; i < children.size(); ++i) {
            child = (Widget) children.elementAt(i);
            layoutChild(child);
        }
    }

    public void removeChild(Widget w) {
        if (children.contains(w)) {
            // The child is deactivated while still attached, so its listener sees the focus loss
            // before it is unlinked.
            w.setActive(false);
            w.setParent((Widget)null);
            children.removeElement(w);
        }
    }

    public void detach() {
        removeFromParent();
        requestRepaint();
    }

    public void removeFromParent() {
        if (parent2 != null) {
            parent2.removeChild(this);
        }
    }

    public void setPaintable(boolean isPaintable) {
        this.paintable = isPaintable;
    }

    public void scale(double xFactor, double yFactor) {
        int x2, y2, width2, height2;

        // The position is scaled with truncation, and the origin is rebuilt from the parent's
        // bounds, which the parent has already scaled before recursing here.
        x2 = (int)(xFactor * (double)position.x);
        y2 = (int)(yFactor * (double)position.y);

        position.x = x2;
        position.y = y2;
        if (parent2 != null) {
            bounds.x = ((Widget)parent2).bounds.x + position.x;
            bounds.y = ((Widget)parent2).bounds.y + position.y;
        } else {
            bounds.x = position.x;
            bounds.y = position.y;
        }

        // The size is scaled on its own; width 33 at factor 0.5 becomes 16.
        width2 = (int)(xFactor * (double)bounds.width);
        height2 = (int)(yFactor * (double)bounds.height);

        bounds.width = width2; bounds.height = height2;
        // Children are scaled after this widget, so they use its new bounds.
        for (int i = 0; i < children.size(); ++i) {
            ((Widget)children.elementAt(i)).scale(xFactor, yFactor);
        }
    }
    public String id = null;
    /**
     * These fields replace TreeNode's fixed true answers for isFocusable and isSelectable.
     */
    public boolean focusable = true;
    public boolean selectable = true;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Marks this widget for repaint.
     */
    public void refresh() {
        requestRepaint();
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    public boolean isFocusable() {
        return focusable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }
}
