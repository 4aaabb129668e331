/*
 * Shows a long list through a small pool of item widgets, one per row that fits inside the bounds.
 * While scrolling it reuses these widgets, rebinding each pool slot to an absolute index with
 * handleMessage(this, itemSource, index). scrollOffset is the absolute index of slot 0 and
 * selectedIndex is the selected slot, so the selected data item is their sum. The selected slot is
 * marked by making it visible and every other slot invisible. Key presses move the selection,
 * scroll one row at either edge of the pool and wrap around at both ends, and the scrollbar thumb
 * follows scrollOffset. layoutChildren rebuilds the pool and needs bounds, itemClass and
 * itemSource to be set first.
 */
package unnamed;

import java.util.Vector;

public class VirtualList extends Container implements Listener
{
  /**
   * Fixed when the list is constructed, from a shared layout constant; setBounds uses it to place
   * the scrollbar against the right edge.
   */
  private final int scrollbarWidth = Layout.NARROW_STRIP_RECT.width;
  private int topMargin = 0, bottomMargin = 0;
  /**
   * Vertical gap in pixels between rows. layoutChildren, paint and setBounds all use it.
   */
  public int itemSpacing = 1;
  public Class itemClass = null;
  public ItemProvider itemSource = null;
  public ClickHandler selectionListener = null;
  public Vector items = null;
  public ScrollBarWidget scrollbar = null;
  /**
   * Absolute index of the data item currently bound to slot 0 of items.
   */
  public int scrollOffset = 0;
  /**
   * An index into items, not into the data; getSelectedAbsoluteIndex adds scrollOffset to it.
   */
  public int selectedIndex = 0;

  /**
   * Static, so the three fade widgets are created once when the class loads, and the same
   * instances are added to every VirtualList. Each one covers a copy of the status bar rectangle.
   */
  private static Widget topFadeOne = new ImageView(new Rectangle(Layout.STATUS_BAR_RECT), ImageResources.getFavoritesListTopFadeIcon());
  private static Widget topFadeTwo = new ImageView(new Rectangle(Layout.STATUS_BAR_RECT), ImageResources.getFavoritesListTopFade2Icon());
  private static Widget topFadeThree = new ImageView(new Rectangle(Layout.STATUS_BAR_RECT), ImageResources.getFavoritesListTopFade3Icon());

  public VirtualList(int topMargin, int bottomMargin)
  {
    this.scrollbar = new ImageScrollBarWidget(true);
    addChild(this.scrollbar);
    this.addChild(topFadeOne);
    this.addChild(topFadeTwo);
    this.addChild(topFadeThree);
    this.paintable = false;
    this.topMargin = topMargin;
    this.bottomMargin = bottomMargin;

  }

  public void setBounds(Rectangle r)
  {
    super.setBounds(r);
    // Places the scrollbar relative to the list. For example, width 176 and scrollbar width 6 give
    // x = 167, and height 200 with spacing 1 and margins 20 and 10 gives 200 - 2 - 20 - 10 = 168
    // pixels. The items are not rebuilt here.
    this.scrollbar.setBounds(new Rectangle( r.width - this.scrollbarWidth - 3, this.topMargin,
                                            this.scrollbarWidth,
                                            r.height - (2 * this.itemSpacing) - this.topMargin - this.bottomMargin ) );
  } 
  
  
  public synchronized void setItemClass(Class itemClass)
  {
    this.itemClass = itemClass;
  }
  
  
  public void setItemSource(ItemProvider itemSource)
  {
    this.itemSource = itemSource;
    // Rebuilds the pool at once. setBounds and setItemClass must already have been called for any
    // rows to appear; otherwise layoutChildren does nothing or leaves items empty.
    layoutChildren();
  }
  
  
  public void setListener(ClickHandler listener)
  {
    this.selectionListener = listener;
  }
  
  
  public int getSelectedAbsoluteIndex()
  {
    return this.scrollOffset + this.selectedIndex;
  }
  
  
  public synchronized void  layoutChildren()
  {
    // Every rebuild starts from the top with the first row selected.
    this.selectedIndex = this.scrollOffset = 0;
    this.scrollbar.setThumbOffset(0);
    
    if(this.itemClass != null)
    {
      if(this.items != null)
      {  
        for(int i = 0; i < this.items.size(); i++)
        {        
          this.items.setElementAt( null, i );
        }
        
        this.items.removeAllElements();
      }
      
      this.items = null;
      this.items = new Vector();      
      
      if(super.bounds != null)
      {
        // itemSource must be set by this point; calling getCount on a null source throws
        // NullPointerException.
        int itemCount = this.itemSource.getCount(this);
        Rectangle r = new Rectangle(super.bounds);

        for(int i = 0; i < itemCount; i++)
        {
          try
          {
            // itemClass needs a no-argument constructor the code can call, and its instances must
            // be DefaultSizeWidgets. An instantiation failure is logged and that index skipped,
            // but an instance of the wrong type throws ClassCastException out of the method.
            DefaultSizeWidget item = (DefaultSizeWidget) this.itemClass.newInstance();
            r.setSize(item.getDefaultSize());
            this.items.addElement(item);            
            item.setBounds(new Rectangle(r));
            item.setParent(this);
            item.handleMessage(this, this.itemSource, i);
            // Slots with an even position are enabled and odd ones disabled. This is set only
            // here, so the state stays with the slot while data scrolls through it.
            item.setEnabled(i % 2 == 0);
            r.y += item.getDefaultSize().height + this.itemSpacing;
            
            // Stops once the next row would cross the bottom edge. For example, bounds at y 0 and
            // height 100, rows 20 high and spacing 1 put rows at 0, 21, 42 and 63; then r.y is 84,
            // and 84 + 21 = 105 exceeds 100, so there are four slots. The first row is always
            // added, even if it alone is too tall.
            if(r.y + item.getDefaultSize().height + this.itemSpacing > super.bounds.y + super.bounds.height)
            {
              break;
            }            
          }
          catch(InstantiationException e)
          {
            Log.logException(this, e);
          }
          catch(IllegalAccessException e)
          {
            Log.logException(this, e);
          }
        }
        
        //update scrollbar
        int visibleItemCount = this.items.size();
                

        if(itemCount > visibleItemCount)
        {
        

          // Thumb length is the visible fraction of the track; a 90 pixel track with 4 slots and
          // 12 items gives 90 * 4 / 12 = 30.
          this.scrollbar.setThumbSize( (int)( this.scrollbar.getBounds().height *
                                        ((float)visibleItemCount/(float)itemCount) ));
        }
        else
        {
          // -1 is passed when every item fits and no scrolling is possible.
          this.scrollbar.setThumbSize(-1);
        }
        positionItems();
      }
    }
  }


  public void refreshItem(int index)
  {
    if(this.itemClass != null)
      {
        if( this.items != null                                   &&
            super.bounds != null                                 &&
            index >= 0                                           &&
            index < this.itemSource.getCount(this)               &&
            index >=  this.scrollOffset                          &&
            index - this.scrollOffset < this.items.size()        )
        {
          ((DefaultSizeWidget) this.items.elementAt(index - this.scrollOffset)).handleMessage(this, this.itemSource, index);
          // positionItems rebinds every slot and re-applies the selection marks, so the target
          // slot is bound a second time.
          positionItems();

        }
      }

  }

  public void paint(GraphicsWrapper g, Rectangle clip)
  {
    if(this.items != null)
    {
      int offset = 0;
      for(int i = 0; i < this.items.size(); i++)
      {
        DefaultSizeWidget item = (DefaultSizeWidget) this.items.elementAt(i);
        Rectangle r = item.getBounds();
        // Rows are re-stacked on every paint, starting just below the status bar at x 0, which
        // replaces the positions set in layoutChildren. Only rows touching the clip are painted,
        // each with the clip narrowed to its own bounds.
        r.y = offset + Layout.STATUS_BAR_RECT.height;
        r.x = 0;
        offset += item.getDefaultSize().height + this.itemSpacing;
        item.setBounds(r);
        if(r.intersects(clip))
        {
          item.paint(g, clip.intersection(r));
        }
      }
    }
    
    if(clip.intersects(this.scrollbar.getBounds()))
    {
      // The scrollbar is painted with its whole bounds rather than the clip.
      this.scrollbar.paint(g, this.scrollbar.getBounds());
    }
  }
  
  
  public boolean handleKey(KeyEvent e)
  {
    // Only events of type 1 are handled, and only while the list is active and enabled; anything
    // else returns false.
    if(super.active && super.enabled && e.getType() == 1)
    {
      switch(e.getKeyCode())
      {
        case -5:{
                  if(this.selectionListener != null)
                  {
                    this.selectionListener.onPointer(this, getSelectedAbsoluteIndex());
                    return true;
                  }
                  // Without a listener the key is not consumed.
                  break;
                }
        case -1:{
                  moveSelectionUp();
                  updateScrollbarPosition();                  
                  requestRepaint();
                  return true;
                }
        case -2:{
                  moveSelectionDown();
                  updateScrollbarPosition();
                  requestRepaint();
                  return true;
                }
      }            
    }   
	return false;
  }


  public void setVisible(boolean vis)
  {
    if(this.items != null)
    {
      if(this.items.size() > 0)
      {
        // Showing the list marks slot 0 visible, whatever selectedIndex is; hiding the list leaves
        // the slots as they are.
        if(vis == true)
        {
          ((DefaultSizeWidget) this.items.elementAt(0)).setVisible(vis);
        }
      }
    }
    
    if(vis != super.visible)
    {
        super.visible = vis;
      requestRepaint();
    }
  }
  
  
  public void updateScrollbarPosition()
  { 
    int scrollOffsetInPx; 
    
    if(this.items == null)
    {
      scrollOffsetInPx = 0;
    }
    else
    {
      // The thumb offset is the track's share of the rows above the pool. A 90 pixel track,
      // scrollOffset 3 and 12 items give 22, after truncating 22.5. With zero items the float
      // division yields NaN, which the int cast turns into 0.
      scrollOffsetInPx = (int)( (float) this.scrollbar.getBounds().height * 
                            ( (float)this.scrollOffset / (float)this.itemSource.getCount(this) ) );
    }
    
    this.scrollbar.setThumbOffset(scrollOffsetInPx);    
  }
  
  
  public void moveSelectionDown()
  {
    // With an empty pool none of the branches apply and nothing changes; items must already exist
    // or this line throws.
    if(this.selectedIndex < this.items.size() - 1)
    {
      DefaultSizeWidget wOld, wNew;
      wOld = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);
      this.selectedIndex++;
      wNew = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);      
      wOld.setVisible(false);
      wNew.setVisible(true);
    }
    else if(this.scrollOffset + this.selectedIndex < this.itemSource.getCount(this) - 1)
    {
      // At the bottom slot the pool scrolls by one row: every slot is rebound to its new absolute
      // index, and the selection mark stays on the last slot.
      int i = this.items.size();
      this.scrollOffset++;
      
      for(int z = 0; z < i; z++)
      {
        ((DefaultSizeWidget) this.items.elementAt(z)).handleMessage(this, this.itemSource, z + this.scrollOffset);
      }
      requestRepaint();
    }
    else if(this.scrollOffset + this.selectedIndex == this.itemSource.getCount(this) - 1)
    {
        //Wrap around to the first item.
        
        DefaultSizeWidget wOld, wNew;
        int i = this.items.size();
        // The old slot is captured before the rebind so its mark can be cleared. If the old slot
        // is slot 0 itself, hiding and then showing the same widget leaves it marked.
        wOld = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        
        for(int z = 0; z < i; z++)
        {
          ((DefaultSizeWidget) this.items.elementAt(z)).handleMessage(this, this.itemSource, z + this.scrollOffset);
        }
        wNew = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex); 
        wOld.setVisible(false);
        wNew.setVisible(true);              
        requestRepaint();
    }
  }
  

  public void moveSelectionUp()
  {
    if(this.selectedIndex > 0)
    {
      DefaultSizeWidget wOld, wNew;
      wOld = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);
      this.selectedIndex--;
      wNew = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);
      wOld.setVisible(false);
      wNew.setVisible(true);
    }
    else if(this.scrollOffset + this.selectedIndex > 0)
    {
      int i = this.items.size();
      this.scrollOffset--;

      for(int z = 0; z < i; z++)
      {
        ((DefaultSizeWidget) this.items.elementAt(z)).handleMessage(this, this.itemSource, z + this.scrollOffset);
      }
      requestRepaint();
    }
    else if(this.selectedIndex == 0 && this.items.size() > 0) //Wrap
    {
      DefaultSizeWidget wOld, wNew;
      int i = this.items.size();
      wOld = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);
      // Jumps to the last page with the last slot selected; 12 items and 4 slots give scrollOffset
      // 8 and selectedIndex 3, which is absolute index 11.
      this.scrollOffset = this.itemSource.getCount(this) - i;
      this.selectedIndex = i - 1;

      for(int z = 0; z < i; z++)
      {
        ((DefaultSizeWidget) this.items.elementAt(z)).handleMessage(this, this.itemSource, z + this.scrollOffset);
      }
      wNew = (DefaultSizeWidget) this.items.elementAt(this.selectedIndex);
      wOld.setVisible(false);
      wNew.setVisible(true);
      requestRepaint();
    }
  }


  private void positionItems()
  {
    if(this.items != null)
    {
      for(int i = 0; i < this.items.size(); i++)
      {
        DefaultSizeWidget item = (DefaultSizeWidget) this.items.elementAt(i);
        // Rebinds each slot to its absolute index and marks only the selected slot visible; the
        // thumb is synced once after the loop.
        item.handleMessage(this, this.itemSource, i + this.scrollOffset);
        
        if(i == this.selectedIndex)
        {
          item.setVisible(true);
        }
        else
        {
          item.setVisible(false);
        }
      }
      updateScrollbarPosition();
    }
  }


  public void scrollToIndex(int index)
  {
    int count = this.itemSource.getCount(this);
    // Needs items to exist, so this must be called after layoutChildren.
    int size = this.items.size();

    // With 12 items and 4 slots: index 2 gives offset 0 and slot 2, index 5 gives offset 5 and
    // slot 0, and index 10 gives offset 8 and slot 2, so the last page is always full.
    if(index < size)
    {
      //The index is visible on the first page.
        this.scrollOffset = 0;
        this.selectedIndex = index;
    }
    else if(index < count - size)
    {
      //start from the index
      this.scrollOffset = index;
      this.selectedIndex = 0;
    }
    else
    {
      // start from the end.
      this.scrollOffset = count - size;
      this.selectedIndex = index - this.scrollOffset;
    }
        
    positionItems();
  }



  /**
   * Forwards the event to every slot. It is synchronized on the same monitor as layoutChildren, so
   * it cannot run while the pool is being replaced.
   */
  public synchronized void onEvent(Observable e) 
  {
    if(this.items != null)
    {
      for(int i = 0; i < this.items.size(); i++)
      {
        ((DefaultSizeWidget) this.items.elementAt(i)).onEvent(e);
      }
    }
  }


}
