/*
 * Draws a carousel row with the selected item in the middle and its neighbours on either side,
 * wrapping around the list. After the base paint, each Layout.TAB_ICON_RECTS slot gets one widget,
 * which is moved into that slot's rectangle and painted. The centre image and the selected item's
 * label are drawn last. The inactiveTrams list supplies the widgets for most slots and is indexed
 * in step with items.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class TramCarousel
    extends CarouselWidget 
{
    public Vector inactiveTrams = null;

    public TramCarousel(Vector items, Vector inactives, Point acsOffset)
    {
        super(items, acsOffset);
        setInactiveTrams(inactives);
    }

    public void paint (GraphicsWrapper g, Rectangle dirtyRegion) 
    {
        super.paintSuper(g, dirtyRegion);

        if(items != null && items.size() > 0) {
            int itemsSize = items.size();
            Widget w = null;
            int currIndex;
            // Offsets the start so the selected item lands in the middle slot; with 5 rects and
            // selectedIndex 0, the start is -2.
            int startIndex = selectedIndex - (Layout.TAB_ICON_RECTS.length / 2);
            for(int i = 0; i < Layout.TAB_ICON_RECTS.length; i++) 
            {
                currIndex = startIndex + i;
                // wrap the index around the item list
                if(currIndex < 0) {
                    // Java's remainder keeps the sign, so negatives need the extra add and modulo:
                    // with 3 items, -2 gives (3 + -2) % 3 = 1, and -4 gives (3 + -1) % 3 = 2.
                    currIndex = (itemsSize + currIndex % itemsSize) % itemsSize;
                } else if(currIndex >= itemsSize){
                    currIndex = currIndex % itemsSize;
                }
                
                // Only the slot whose position equals the rect count modulo two draws from items
                // with TAB_ICON_RECTS. Every other slot draws the same index from inactiveTrams
                // with the ALT rectangles, so inactiveTrams needs at least as many entries as
                // items.
                if(i == Layout.TAB_ICON_RECTS.length % 2) {
                    w = (Widget) items.elementAt(currIndex);
                    // The widget's own bounds are rewritten on every paint, so the same widget
                    // moves as the selection changes.
                    w.bounds.x = bounds.x + Layout.TAB_ICON_RECTS[i].x;
                    w.bounds.y = bounds.y + Layout.TAB_ICON_RECTS[i].y;
                    w.bounds.width = Layout.TAB_ICON_RECTS[i].width;
                    w.bounds.height = Layout.TAB_ICON_RECTS[i].height;
                    Log.log(524288L, "------> Drawing active tram: " + i);
                    w.paint(g, dirtyRegion.intersection(w.bounds));
                } else {
                    w = (Widget) inactiveTrams.elementAt(currIndex);
                    w.bounds.x = bounds.x + Layout.TAB_ICON_RECTS_ALT[i].x;
                    w.bounds.y = bounds.y + Layout.TAB_ICON_RECTS_ALT[i].y;
                    w.bounds.width = Layout.TAB_ICON_RECTS_ALT[i].width;
                    w.bounds.height = Layout.TAB_ICON_RECTS_ALT[i].height;
                    Log.log(524288L, "------> Drawing inactive tram: " + i);
                    w.paint(g, dirtyRegion.intersection(w.bounds));
                }
            }

            if(centerImage != null) {
                // Centres the image in the carousel and draws only the part inside the dirty
                // region, offsetting the source by the clip origin.
                Point point2 = new Point(bounds.x +  (bounds.width - centerImage.getWidth()) / 2,
                                        bounds.y + (bounds.height - centerImage.getHeight()) / 2);
                Rectangle imageRegion = new Rectangle(point2.x, point2.y, centerImage.getWidth(), centerImage.getHeight());
                if(imageRegion.intersects(dirtyRegion) == true) {
                    Rectangle hitRegion = dirtyRegion.intersection(imageRegion);
                    
                    try {
                        g.drawRegion(centerImage, 
                                     hitRegion.x - point2.x, 
                                     hitRegion.y - point2.y,
                                     hitRegion.width, 
                                     hitRegion.height, 
                                     0, 
                                     hitRegion.x,
                                     hitRegion.y, 
                                     Graphics.LEFT | Graphics.TOP);
                    } catch(Exception e) {
                        Log.logException(this, e);
                    }
                }
            }
            String txt = getItemLabel(selectedIndex);
            if(txt != null) {
                g.setFont(Fonts.smallBold);
                g.setColor(-10263443);
                g.drawString(txt, 
                             bounds.x + centerOffset.x, 
                             bounds.y + centerOffset.y,
                             Graphics.TOP | Graphics.HCENTER);
            }
        }
    }

    public String getItemLabel(int index)
    {
        // The label is the EventMenuItem's icon string, which ConfigParser fills from the menuText
        // attribute; every entry in items must be an EventMenuItem.
        return ((EventMenuItem) items.elementAt(index)).getIcon();
    }

    public Vector getInactiveTrams ()
    {
        return inactiveTrams;
    }

    public void setInactiveTrams(Vector inactiveTrams) 
    {
        this.inactiveTrams = inactiveTrams;
    }
}
