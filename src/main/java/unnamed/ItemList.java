/*
 * Keeps an ordered Vector of widgets and sets only the one at selectedIndex visible, either
 * through setSelectedIndex or through a key move. A key event goes to the container first via
 * super.handleKey. Only an unhandled event of type 1 moves the selection: it hides the current
 * widget and shows its neighbour, and it can wrap at the ends and pass over widgets whose
 * isEnabled2 is false. addItem and removeItem leave visibility and selectedIndex untouched.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public class ItemList extends Container {

    /**
     * A container that shows one of its items at a time; the up and down keys
     * move the selection through the list.
     */

    public Vector items;
    /**
     * Starts at 0 and is not adjusted when items are removed, so it can point past the end.
     */
    public int selectedIndex;
    public boolean wrapAround;
    /**
     * When true, a key move keeps stepping until it lands on an enabled widget or has made one
     * pass per item.
     */
    public boolean skipDisabled;

    public ItemList() {
        this.items =            new Vector();
        this.selectedIndex =    0;
        this.wrapAround =       false;
        this.skipDisabled =     false;
    }

    /**
     * Any exception from the lookup is caught, so an empty list or an out-of-range selectedIndex
     * gives null.
     */
    public Widget getSelected() {
        try {
            return (Widget)items.elementAt(selectedIndex);
        } catch (Exception e) {
            return null;
        }
    }

    public void addItem(Widget item) {
        items.addElement(item);
    }

    public void removeItem(Widget item) {
        items.removeElement(item);
    }

    /**
     * Puts newItem at the position of the first occurrence of oldItem and does nothing when
     * oldItem is absent.
     */
    public void replaceItem(Widget oldItem, Widget newItem) {
        if (items.contains(oldItem)) {
            int index = items.indexOf(oldItem);
            items.setElementAt(newItem, index);
        } else {
            return;
        }
    }

    /**
     * Indexes outside 0..size-1 are ignored. Otherwise every item is visited: for example, with 3
     * items, index 1 shows item 1 and hides items 0 and 2.
     */
    public void setSelectedIndex(final int index) {
        int nr = items.size();
        if ((index >= 0) && (index < nr)) {
            Widget selectedItem = null;
            int i = 0;
            for (Enumeration e = items.elements() ; e.hasMoreElements() ;i++) {
                Widget item = (Widget) e.nextElement();
                if (i == index) {
                    this.selectedIndex = index;
                    item.setVisible(true);
                } else {
                    item.setVisible(false);
                }
            }
        }
    }

    public void setWrapAround(boolean value) {
        this.wrapAround = value;
    }

    public void setSkipDisabled(boolean value) {
        this.skipDisabled = value;
    }

    /**
     * Returns true for any up or down key on a non-empty list, even when the selection cannot
     * move.
     */
    public boolean handleKey(KeyEvent e) {
        boolean handled = super.handleKey(e);

        // events of type 1 move the selection: key code -2 down, -1 up
        if (!handled && e.getType() == 1 && items.size() > 0) {
            int keyCode = e.getKeyCode();
            // get down
            if (keyCode == -2) {
                // The loop stops when this count reaches zero, which bounds it to one pass per
                // item even if every item is disabled.
                int size = items.size();
                //try each index on item at a time if skipDisabled is on
                do {
                    // List setup
                    Widget currentItem = (Widget)(items.elementAt(selectedIndex));
                    // Example with 3 items, selectedIndex 2, wrapAround and skipDisabled on, and
                    // item 0 disabled: the first pass wraps to 0, size drops to 2, and the second
                    // pass moves to 1. Without wrapAround the last item stays selected.
                    if(selectedIndex < items.size() - 1) {
                        // Next item
                        currentItem.setVisible(false);
                        ++selectedIndex;
                        Widget nextItem = (Widget)(items.elementAt(selectedIndex));
                        nextItem.setVisible(true);
                    } else {
                        // At bottom-point
                        if(selectedIndex == items.size() - 1 && wrapAround){
                            currentItem.setVisible(false);
                            selectedIndex = 0;
                            Widget nextItem = (Widget)(items.elementAt(selectedIndex));
                            nextItem.setVisible(true);
                        }
                    }
                } while ((skipDisabled) && !((Widget)(items.elementAt(selectedIndex))).isEnabled2() && (--size != 0) );
                return true;
            }
            // get up
            if (keyCode == -1) {
                int size = items.size();
                //try each index on item at a time if skipDisabled is on
                do {
                    Widget currentItem = (Widget)(items.elementAt(selectedIndex));
                    // Mirrors the down case: from index 0 it jumps to size-1 only with wrapAround,
                    // otherwise it stays.
                    if(selectedIndex > 0) {
                        // Previous item
                        currentItem.setVisible(false);
                        --selectedIndex;
                        Widget nextItem = (Widget)(items.elementAt(selectedIndex));
                        nextItem.setVisible(true);

                    } else {
                        // At top-point
                        if(selectedIndex == 0 && wrapAround){
                            currentItem.setVisible(false);
                            selectedIndex = items.size() - 1;
                            Widget nextItem = (Widget)(items.elementAt(selectedIndex));
                            nextItem.setVisible(true);
                        }
                    }
                } while ((skipDisabled) && !((Widget)(items.elementAt(selectedIndex))).isEnabled2() && (--size != 0) );
                return true;
            }
        }
        return handled;
    }

    public Vector getItems() {
        return items;
    }

    public int indexOf(Widget widget) {
        return items.indexOf(widget);
    }

    public Widget getSelectedItem() {
        return getSelected();
    }
}
