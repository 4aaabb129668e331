/*
 * A container that scrolls its children vertically by moving their positions, and shows a scroll
 * bar only when they extend below its own height. Adding a child or changing the bounds recomputes
 * that extent; key events with codes -1 and -2 then shift every child.
 */
package unnamed;

public class ScrollingList extends Container {
    
    public ScrollBarWidget scrollBar = null;
    
    public static final int SCROLLBAR_WIDTH = Layout.NARROW_STRIP_RECT.width;
    
    /**
     * recalcScroll sets this to the lowest child bottom edge, and scrollBy moves it along with the
     * children.
     */
    private int scrollOffset = 0;
    private boolean active = false;
    private int totalLength = 0;
    
    private static final int SCROLL_STEP = 10;
    
    /**
     * Takes the largest y + height over the children. For example, children ending at 80 and 200
     * in a 100-high list give 200, so scrolling turns on with totalLength 200 and the thumb at 0.
     */
    private void recalcScroll() {
        if (children.size() > 0) {
            scrollOffset = 0;
            for (int i = 0; i < children.size(); i++) {
                Widget w = (Widget) children.elementAt(i);
                if (w.getPosition().y + w.bounds.height > scrollOffset) {
                    scrollOffset = w.getPosition().y + w.bounds.height;
                }
            }
            if (scrollOffset > bounds.height) {
                active = true;
                totalLength = scrollOffset;
                updateScrollBar();
                // The bar exists here because active was set before updateScrollBar ran, and that
                // call creates it.
                scrollBar.setThumbOffset(0);
            } else {
                active = false;
            }
        } else {
            active = false;
        }
    }
    
    // Removes all children and turns scrolling off
    public void layoutChildren() {
        children.removeAllElements();
        active = false;
    }

    public void layoutChild(Widget child) {
        super.layoutChild(child);
        updateScrollBar();
    }

    
    public void setBounds(Rectangle r) {
        super.setBounds(r);
        recalcScroll();
    }

    public void addChild(Widget child) {
        super.addChild(child);
        recalcScroll();
    }
    
    /**
     * The bar sits 3 pixels in from the right and top edges and is 13 pixels shorter than the
     * list. The thumb gets the visible fraction of the bar: 100 of 200 pixels on an 87-pixel bar
     * gives 43.
     */
    private void updateScrollBar() {
        if (active) {
            if (scrollBar == null) {
                scrollBar = new ImageScrollBarWidget(true);
            }
            
            Point point = new Point(bounds.x + bounds.width - ScrollingList.SCROLLBAR_WIDTH - 3, bounds.y + 3);
            Size size = new Size(ScrollingList.SCROLLBAR_WIDTH, bounds.height);
            scrollBar.setBounds(new Rectangle(point.x, point.y, size.width, (size.height - 5 - 8)));
            scrollBar.setThumbSize((int) ((float) bounds.height / (float) totalLength
                            * (float) scrollBar.getBounds().height));
            
            
        }
    }
    
    /**
     * While active, every event is consumed, even when no scroll happens. Only type 1 events with
     * codes -1 and -2 scroll, each by at most 10 pixels, so the offset stops exactly at its limit.
     */
    public boolean handleKey(KeyEvent event) {
        if (!active) {
            return false;
        }
        if (event.getType() == 1 && event.getKeyCode() == -2) {
            int amountNotScrolled = scrollOffset - bounds.height;
            if (amountNotScrolled > 0) {
                if (amountNotScrolled >= SCROLL_STEP) {
                    scrollBy(- SCROLL_STEP);
                } else {
                    scrollBy(- amountNotScrolled);
                }
                
            }
            return true;
        }
        if (event.getType() == 1 && event.getKeyCode() == -1) {
            int amountLeftToShow = totalLength - scrollOffset;
            if (amountLeftToShow > 0) {
                if (amountLeftToShow >= SCROLL_STEP) {
                    scrollBy(SCROLL_STEP);
                } else {
                    scrollBy(amountLeftToShow);
                }
                
            }
            return true;
        }
        return false;
    }
    
    /**
     * Moves every child by the same amount and lays it out again. The thumb offset is the
     * unscrolled fraction of the bar: totalLength 200 and offset 190 on an 87-pixel bar gives 4.
     */
    private void scrollBy(int pixels) {
        scrollOffset += pixels;
        scrollBar.setThumbOffset((int) ((float) (totalLength - scrollOffset) / (float) totalLength
                        * (float) scrollBar.getBounds().height));
        for (int i = 0; i < children.size(); i++) {
            Widget w = (Widget) children.elementAt(i);
            w.getPosition().y += pixels;
            layoutChild(w);
            requestRepaint();
        }
    }
    
    public void paint(GraphicsWrapper g, Rectangle r) {
        super.paint(g,r);
        if (active) {
            scrollBar.paint(g, r);
        }
    }

    public boolean isActive() {
        return active;
    }
}
