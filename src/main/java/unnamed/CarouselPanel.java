/*
 * Paints a looping carousel. The items around the selected index go into the fixed small-icon
 * slots, wrapping past either end of the list. Then the center image is drawn, clipped to the
 * invalid area, and the selected item's label goes on top. When the item list is null or empty,
 * only the base paint runs.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class CarouselPanel extends CarouselWidget {

  public CarouselPanel(Vector items, Point centerOffset) {
    super(items, centerOffset);
  }

  public void paint(GraphicsWrapper g, Rectangle invalidRect) {
    paintSuper(g, invalidRect);
    Widget item;
    if (items != null && items.size() > 0) {
      int size = items.size();
      // paint the small items
      int firstIndex = selectedIndex - Layout.SMALL_ICON_RECTS.length / 2;
      for (int displayIndex = 0; displayIndex < Layout.SMALL_ICON_RECTS.length; displayIndex++) {
        int index = firstIndex + displayIndex;
        if (index < 0) {
          // Java's % keeps the sign, so this adds size back. With size 3 and index -4, -4 % 3 = -1
          // and (3 - 1) % 3 = 2. The outer % turns index -3 into 0 rather than 3.
          index = (size + index % size) % size; // put the '-' items to the end of the queue
        } else if (index >= size) {
          // With size 3, index 4 becomes 1. When there are fewer items than slots, the same Widget
          // fills several slots.
          index = index % size; // cycle (turn in circles ...)!
        }
        item = (Widget) items.elementAt(index);
        // Bounds are rewritten on the shared item for every slot and the item is painted at once.
        // Each slot's paint must therefore happen before the next iteration moves it, and
        // afterwards an item keeps the bounds of the last slot it filled.
        item.bounds.x = bounds.x + Layout.SMALL_ICON_RECTS[displayIndex].x;
        item.bounds.y = bounds.y + Layout.SMALL_ICON_RECTS[displayIndex].y;
        item.bounds.width = Layout.SMALL_ICON_RECTS[displayIndex].width;
        item.bounds.height = Layout.SMALL_ICON_RECTS[displayIndex].height;
        item.paint(g, invalidRect.intersection(item.bounds));
      }
      // paint the center image
      if (centerImage != null) {
        // Centers the image in the panel: a 240-wide panel and a 100-wide image give an x offset
        // of 70.
        Point imageLoc = new Point(bounds.x + (bounds.width - centerImage.getWidth()) / 2,
                                   bounds.y
                                       + (bounds.height - centerImage.getHeight()) / 2);
        Rectangle imageAffectedRect = new Rectangle(imageLoc.x, imageLoc.y, centerImage
                .getWidth(), centerImage.getHeight());
        // Only the part of the image overlapping the invalid area is drawn. The source offset is
        // that overlap's origin minus the image origin, so the matching part of the image is
        // copied.
        if (imageAffectedRect.intersects(invalidRect)) {
          imageAffectedRect = invalidRect.intersection(imageAffectedRect);
          try {
            g.drawRegion(centerImage, imageAffectedRect.x - imageLoc.x, imageAffectedRect.y
                    - imageLoc.y, imageAffectedRect.width, imageAffectedRect.height, 0,
                         imageAffectedRect.x, imageAffectedRect.y, Graphics.TOP
                                 | Graphics.LEFT);
          } catch (Exception e) {
            // A drawing failure is logged and painting goes on to the label.
            Log.logException(this, e);
          }
        }
      }
      // draw the selected item label
      String label = getItemLabel(selectedIndex);
      if (label != null) {
        // The label is horizontally centered on centerOffset, measured from the panel's top-left
        // corner.
        g.setFont(Fonts.smallBold);
        g.setColor(-10263443);
        g.drawString(label, bounds.x + centerOffset.x, bounds.y + centerOffset.y,
                     Graphics.HCENTER | Graphics.TOP);
      }
    }
  }
}
