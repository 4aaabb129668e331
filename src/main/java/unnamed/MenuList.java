package unnamed;

import java.util.Vector;

/**
 * MenuList widget class. This class holds an ordered
 * list of widgets, exposing a method to set the selected 
 * widget index; up and down keys move the selection.
 */
public class MenuList
        extends Container
{
    /**
     * Only the selected item is kept visible; setSelectedIndex and key handling hide the others.
     */
    public Vector items = new Vector();
    public int selectedIndex;
    public boolean wrapAround;
    public boolean skipDisabled;
    
    public MenuList()
    {
        super();
        selectedIndex = 0;
        wrapAround = false;
        skipDisabled = false;
    }

    public Widget getSelectedItem()
    {
        try {
            // An index out of range, including any index on an empty list, returns null instead of
            // throwing.
            return (Widget) items.elementAt(selectedIndex);
        } catch(Exception e) {
            return null;
        }
    }

    /**
     * Adds a widget to the MenuList's list of items.
     * @param label The widget to be added.
     */
    public void addItem(Widget label) 
    {
        items.addElement(label);
    }

    /**
     * Removes a widget from the MenuList's list of items.
     * @param label The widget to be removed.
     */
    public void removeItem(Widget label) 
    {
        // Removing an item leaves selectedIndex unchanged.
        items.removeElement(label);
    }

    /**
     * Replaces an item with another.
     * @param label The item to be removed.
     * @param nuItem The item to be added.
     */
    public void replaceItem(Widget label, Widget nuItem) 
    {
        if(!items.contains(label)) return;
        int index = items.indexOf(label);
        items.setElementAt(nuItem, index);
    }

    /**
     * Sets the selected item.
     * @param idx The index of the item to be selected.
     */
    public void setSelectedIndex(int idx) 
    {
        Widget w = null;
        int i;
        int items_size = items.size();
        
        // Indexes out of range are ignored and leave both the selection and visibility as they
        // were.
        if(idx >= 0 && idx < items_size) {
            for (i = 0; i < items_size; ++i) {
                w = (Widget) items.elementAt(i);
                if (i == idx) {
                    selectedIndex = idx;
                    w.setVisible(true);
                } else {
                    w.setVisible(false);
                }
            }
        }
    }
    
    /**
     * Sets the wrap around state for keyboard navigation.  If this flag
     * is set, then navigation wraps around when reaching
     * the last / first item.
     * @param flag The wrap around flag.
     */
    public void setWrapAround(boolean flag)
    {
        wrapAround = flag;
    }
    
    public void setSkipDisabled(boolean flag) 
    {
        skipDisabled = flag;
    }

    public boolean handleKey(KeyEvent event) 
    {
        boolean consumed = super.handleKey(event);
        if (consumed == true) {
            return consumed;
        }

        int keyCode = -1;
        
        // Only type 1 events on a non-empty list move the selection.
        if (event.getType() == 1 && items.size() > 0) {
            keyCode = event.getKeyCode();
            if(keyCode == -2) { //down
                int max = items.size();
                Widget w;

                // Each pass moves one step. With skipDisabled, disabled items are passed over, but
                // the loop makes at most size passes. Example: with 4 items, max counts 3, 2, 1, 0
                // and the loop stops at 0 even if every item is disabled.
                while(true) {
                    max--;
                    w = (Widget) items.elementAt(selectedIndex);
                    // At the last item without wrapAround the selection stays where it is, but the
                    // key still counts as consumed.
                    if(selectedIndex < (items.size() - 1)) {
                        w.setVisible(false);
                        selectedIndex++;
                        ((Widget)items.elementAt(selectedIndex)).setVisible(true);
                    } else if ((selectedIndex == (items.size() - 1)) && (wrapAround == true)) {
                        w.setVisible(false);
                        selectedIndex = 0;
                        ((Widget) items.elementAt(selectedIndex)).setVisible(true);
                    }
                    
                    if(skipDisabled == true) {
                        w = (Widget) items.elementAt(selectedIndex);
                        if(w.isEnabled2() == false && max != 0) {
                            continue;
                        }
                    }
                    
                    break;
                }

                consumed = true;
            } else if(keyCode ==- 1) { //up
                int max = items.size();
                Widget w;

                // Mirrors the down loop: it steps backward and wraps to the last item.
                while(true) {
                    max--;
                    w = (Widget) items.elementAt(selectedIndex);
                    if(selectedIndex > 0) {
                        w.setVisible(false);
                        selectedIndex--;
                        ((Widget)items.elementAt(selectedIndex)).setVisible(true);
                    } else if ((selectedIndex == 0) && (wrapAround == true)) {
                        w.setVisible(false);
                        selectedIndex = (items.size() - 1);
                        ((Widget) items.elementAt(selectedIndex)).setVisible(true);
                    }
                
                    if(skipDisabled == true) {
                        w = (Widget) items.elementAt(selectedIndex);
                        if(w.isEnabled2() == false && max != 0) {
                            continue;
                        }
                    }
                    
                    break;
                }
                
                consumed = true;
            }
        }
        
        return consumed;
    }

    public Vector getItems()
    {
        return items;
    }

    public int indexOfItem(Widget item) 
    {
        return items.indexOf(item);
   }
}
