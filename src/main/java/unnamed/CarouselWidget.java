/*
 * Shows a ring of child widgets around a selected index that wraps at both ends, with an optional
 * centered image and the selected item's label. Key presses move the selection or run the selected
 * child's listener, and key holds forward the key code to it. Each move calls the onAttach hook
 * and requests a repaint. paint lays the children into the slots of Layout.DIGIT_ICON_RECTS
 * centered on the selection, wrapping around the vector, while subclasses supply labels through
 * getItemLabel.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class CarouselWidget extends Widget {

    /**
     * Elements are cast to Widget without checks in setItems, handleKey and paint, so any other
     * element type throws there.
     */
    public Vector items = null;
    public int selectedIndex = 0;
    public Image centerImage = null;
    /**
     * Point relative to the widget's top-left where the label is drawn, horizontally centered on
     * it; defaults to (0,0).
     */
    public Point centerOffset = null;

    public abstract String getItemLabel(int index);

    public CarouselWidget(Vector items, Point center) {
        this.setItems(items);
        if (center != null)
            this.centerOffset = center;
        else
            this.centerOffset = new Point(0, 0);
    }

    public void setCenterImage(Image image) {
        this.centerImage = image;
    }

    /**
     * Keeps the current selection while it is still in range and resets it to 0 otherwise, then
     * makes this carousel the parent of each item. A null vector is stored as is and turns off
     * navigation and item painting.
     */
    public void setItems(Vector items) {
        this.items = items;
        if (items != null) {
            if (this.selectedIndex >= this.items.size())
                this.selectedIndex = 0;
            for (Enumeration en = this.items.elements(); en.hasMoreElements(); )
                ((Widget)en.nextElement()).setParent(this);
        }
    }

    /**
     * Empty hook run after each selection change; subclasses override it to react.
     */
    public void onAttach() {}

    public boolean handleKey(KeyEvent event) {
        // 1 = key press, 2 = key hold
        if (this.active && event.getType() == 1) {
            switch (event.getKeyCode()) {
            // -3 and -4 step the selection back and forward, and -5 runs the selected child's
            // onActivate with this carousel as source; all three consume the key even when nothing
            // happens.
            case -3:
                this.selectPrevious();
                return true;
            case -4:
                this.selectNext();
                return true;
            case -5:
                if (this.items != null && this.items.size() > 0) {
                    Widget selected = (Widget)this.items.elementAt(this.selectedIndex);
                    if (selected.listener != null) {
                        Log.log(524288L, "Running action on selected tram: "+this.selectedIndex);
                        selected.listener.onActivate(this);
                    }
                    else {
                        Log.log(524288L, "No action defined on selected tram: "+this.selectedIndex);
                    }
                }
                return true;
            default:
                return super.handleKey(event);
            }
        }
        else if (this.active && event.getType() == 2) {
            // A hold is always consumed while active and forwards the raw key code to the selected
            // child's listener, whatever the key.
            if (this.items != null && this.items.size() > 0) {
                Widget selected = (Widget)this.items.elementAt(this.selectedIndex);
                if (selected.listener != null) {
                    Log.log(524288L, "Running longKeyPress on selected tram: "+this.selectedIndex);
                    selected.listener.onKey(event.getKeyCode());
                }
                else {
                    Log.log(524288L, "No action defined on selected tram: "+this.selectedIndex);
                }
            }
            return true;
        }
        else {
            return super.handleKey(event);
        }
    }

    public void selectNext() {
        if (this.items != null) {
            // Wraps from the last index back to 0.
            this.selectedIndex++;
            if (this.selectedIndex >= this.items.size())
                this.selectedIndex = 0;
            this.onAttach();
            this.requestRepaint();
            Log.log(524288L, "Select next tram: "+this.selectedIndex);
        }
    }

    public void selectPrevious() {
        if (this.items != null) {
            // Wraps from 0 to the last index.
            this.selectedIndex--;
            if (this.selectedIndex < 0)
                this.selectedIndex = this.items.size()-1;
            this.onAttach();
            this.requestRepaint();
            Log.log(524288L, "Select previous tram: "+this.selectedIndex);
        }
    }

    /**
     * Lets subclasses draw only the base widget, without the carousel contents.
     */
    public void paintSuper(GraphicsWrapper graphics, Rectangle clip) {
        super.paint(graphics, clip);
    }

    public void paint(GraphicsWrapper graphics, Rectangle clip) {
        super.paint(graphics, clip);
        if (this.items != null && this.items.size() > 0) {
            int selected = this.selectedIndex;
            int size = this.items.size();
            // One slot per rect, with the selection in the middle slot (index max/2). Example: 5
            // slots, 5 items and selection 0 give start -2 and items 3, 4, 0, 1, 2.
            int max = Layout.DIGIT_ICON_RECTS.length;
            int half = max/2;
            int start = selected - half;
            for (int i = 0; i < max; i++) {
                int j = start + i;
                // The double modulo maps any negative offset into range; e.g. -7 with 5 items
                // gives (5 + -2) % 5 = 3.
                if (j < 0)
                    j = (size + j % size) % size;
                else if (j >= size)
                    j = j % size;
                // With fewer items than slots, one widget fills several slots; its bounds are
                // overwritten for each slot, and it keeps the last ones.
                Widget w = (Widget)this.items.elementAt(j);
                w.bounds.x = this.bounds.x + Layout.DIGIT_ICON_RECTS[i].x;
                w.bounds.y = this.bounds.y + Layout.DIGIT_ICON_RECTS[i].y;
                w.bounds.width = Layout.DIGIT_ICON_RECTS[i].width;
                w.bounds.height = Layout.DIGIT_ICON_RECTS[i].height;
                w.paint(graphics, clip.intersection(w.bounds));
            }
            if (this.centerImage != null) {
                // Center image
                Point topLeftCenter = new Point(this.bounds.x + (this.bounds.width -
                                                                 this.centerImage.getWidth()) /
                                                2,
                                                this.bounds.y + (this.bounds.height -
                                                                 this.centerImage.getHeight()) /
                                                2);
                // Only the part of the image inside the clip is copied, offset into the source by
                // the clip's distance from the image corner; anchor 20 is TOP|LEFT.
                Rectangle imageRect = new Rectangle(topLeftCenter.x, topLeftCenter.y,
                                                    this.centerImage.getWidth(),
                                                    this.centerImage.getHeight());
                if (imageRect.intersects(clip)) {
                    Rectangle boundedClip = clip.intersection(imageRect);
                    try {
                        graphics.drawRegion(this.centerImage, boundedClip.x -
                                            topLeftCenter.x, boundedClip.y -
                                            topLeftCenter.y, boundedClip.width,
                                            boundedClip.height, 0,
                                            boundedClip.x, boundedClip.y,
                                            20);
                    }
                    catch (Exception e) {
                        Log.logException(this, e);
                    }
                }
            }
            // Label of the selected item, drawn at centerOffset with anchor 17 (HCENTER|TOP); a
            // null label is skipped.
            String item = this.getItemLabel(this.selectedIndex);
            if (item != null) {
                // Tram number
                graphics.setFont(Fonts.smallPlain);
                graphics.setColor(0xffffffff);
                graphics.drawString(item, this.bounds.x + this.centerOffset.x,
                                    this.bounds.y + this.centerOffset.y,
                                    17);
            }
        }
    }
}
