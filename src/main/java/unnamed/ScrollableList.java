/*
 * Shows a window of pageSize item widgets starting at scrollOffset, with a scroll bar and three
 * image overlays that every instance shares through static fields. setItems rebuilds the child
 * list and sizes the scroll-bar thumb. paint stacks the visible items below the status bar and
 * moves the thumb. handleKey moves selectedIndex on key events of type 1, hiding the old item and
 * showing the new one, so visibility marks the selection; other key codes of that type go to the
 * selected item.
 */
package unnamed;

import java.util.Vector;

public class ScrollableList extends Container
{
  public Vector items = new Vector();

  public int scrollOffset = 0;

  public int selectedIndex = 0;

  private boolean wrap = false;

  private final int pageSize;
  
  private ScrollBarWidget scrollBar = new ImageScrollBarWidget(true);
  
  private static Widget headerLabel = new ImageView(new Rectangle(Layout.STATUS_BAR_RECT), ImageResources.getFavoritesListTopFadeIcon());
  private static Widget hintLabel = new ImageView(new Rectangle(Layout.STATUS_BAR_RECT), ImageResources.getFavoritesListTopFade2Icon());
  private static Widget footerLabel = new ImageView(new Rectangle(Layout.STATUS_BAR_RECT), ImageResources.getFavoritesListTopFade3Icon());

  public ScrollableList(Widget parent, Rectangle bounds, Vector items, int pageSize)
  {
    this(parent, bounds, pageSize);
    setItems(items);
    
  }

  public ScrollableList(Widget parent, Rectangle bounds, int pageSize)
  {
    parent.addChild(this);
    this.pageSize = pageSize;
    setBounds(new Rectangle(bounds));
    scrollBar.setBounds(new Rectangle(Layout.SIDE_STRIP2_RECT));
  }

  public int getFirstIndex()
  {
    return 0;
  }

  public void setItems(Vector items)
  {
    this.items = items;
    // Keeps the old selection when it still fits the new list; otherwise selection and scroll
    // restart at the top.
    if(selectedIndex >= items.size())
    {
      selectedIndex = 0;
      scrollOffset = 0;
    }
    // Children are cleared first because the scroll bar and overlays are added again at the end of
    // each call.
    children.removeAllElements();
    for(int i = 0; i < this.items.size(); ++i)
    {
      addChild((Widget)this.items.elementAt(i));
    }
    
    if(selectedIndex < items.size() && selectedIndex >= 0)
    {
      ((Widget)this.items.elementAt(selectedIndex)).setVisible(true);
    }
    
    int workingArea = scrollBar.getBounds().height;
    int arrowHeight_ = -1;
    // Thumb height is the visible share of the bar: pageSize 5 of 20 items on a 200-pixel bar
    // gives 50. The value -1 is passed when everything fits on one page.
    if(items.size() > pageSize)
    {
      arrowHeight_ = (int) ((((float)pageSize / items.size()) * workingArea));
    }
    scrollBar.setThumbSize(arrowHeight_);
    
    addChild(scrollBar);
    
    addChild(headerLabel);
    addChild(hintLabel);
    addChild(footerLabel);
  }

  public void paint(GraphicsWrapper g, Rectangle rect)
  {
    int endIndex = Math.min(pageSize + scrollOffset, items.size());
    for(int i = scrollOffset; i < endIndex; ++i)
    {
      Widget w = (Widget)items.elementAt(i);
      Rectangle r = new Rectangle(w.getBounds());
      r.x = 0;
      // Each row sits one pixel below the previous one: with 30-pixel items, the second visible
      // row starts at 31 plus the status bar height.
      r.y = ((i-scrollOffset) * w.getBounds().height) +(i-scrollOffset) + Layout.STATUS_BAR_RECT.height;
      w.setBounds(r);
      w.paint(g, w.getBounds());
    }
    
    // Thumb offset is the scrolled share of the bar: offset 5 of 20 items on a 200-pixel bar gives
    // 50.
    int xOffset = (int) ((scrollOffset / (float)items.size()) * scrollBar.getBounds().height);
    scrollBar.setThumbOffset(xOffset);
    scrollBar.paint(g, rect.intersection(scrollBar.getBounds()));
    
  }

  public void setWrap(boolean wrap)
  {
    this.wrap = wrap;
  }

  public synchronized boolean handleKey(KeyEvent event)
  {
    if (event.getType() == 1)
    {
      switch (event.getKeyCode())
      {
        case -2:
          if (!wrap && selectedIndex == items.size() - 1)
          {
            return true;
          }
          if (selectedIndex == items.size() - 1)
          {
            scrollOffset = 0;
            ((Widget)items.elementAt(selectedIndex)).setVisible(false);
            selectedIndex = 0;
            ((Widget)items.elementAt(selectedIndex)).setVisible(true);
            requestRepaint();
            return true;
          }
          // Selecting past the last visible row scrolls by one: with pageSize 5, offset 0 and
          // selection 4, the result is offset 1 and selection 5.
          if (selectedIndex + 1 == scrollOffset + pageSize)
          {
            scrollOffset++;
          }
          ((Widget)items.elementAt(selectedIndex)).setVisible(false);
          selectedIndex++;
          ((Widget)items.elementAt(selectedIndex)).setVisible(true);
          requestRepaint();
          return true;
        case -1:
          if (!wrap && selectedIndex == 0)
          {
            return true;
          }
          // Moving above the first visible row scrolls up by one. When wrapping from item 0 it
          // jumps to the last page instead: 20 items with pageSize 5 give offset 15 and selection
          // 19.
          if (selectedIndex == scrollOffset)
          {
            if (scrollOffset == 0)
            {
              if (items.size() > pageSize)
              {
                 scrollOffset = items.size() - pageSize;
               }
            }
            else
            {
              scrollOffset--;
            }
          }
          ((Widget)items.elementAt(selectedIndex)).setVisible(false);
          if (selectedIndex == 0)
          {
            selectedIndex = items.size() - 1;
          } else
          {
            selectedIndex--;
          }
          ((Widget)items.elementAt(selectedIndex)).setVisible(true);
          requestRepaint();
          return true;
        default:
          return ((Widget)items.elementAt(selectedIndex)).handleKey(event);
      }
    }

    return false;
  }
}
