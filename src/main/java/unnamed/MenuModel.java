/*
 * Keeps a list of events, a list of menu items and a FIFO queue of seek-panel targets, plus a
 * current target and an optional default event id. getItemsFor() filters the menu items against
 * the active content of the channel list from ServiceRegistry. Removing a menu item activates its
 * bound events first, and getFirstEvent() tries the default id before falling back to the first
 * event. The getters hand out the live Vectors, so callers that modify them change this model.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MenuModel {
    private Vector      events            = new Vector();
    private String      defaultEventId    = null;
    private SeekPanel   currentTarget     = null;
    private Vector      menuItems         = new Vector();
    private Vector      pendingQueue      = new Vector();

    public Vector getItemsFor(final Image target) {
        final Vector v = new Vector();
        EventMenuItem menuItem;
        String segmentNumberAsString;
        int number = -1;
        int index = 0;
        int lastSegmentNumber = -2;
        
        while (index < this.menuItems.size()) {
            menuItem = (EventMenuItem) this.menuItems.elementAt(index);
            segmentNumberAsString = menuItem.getTitle();

            // The active content is looked up again for each item; when none is found, the value
            // from an earlier item, or the initial -2, stays in use.
            final ContentSwitcher cs = ServiceRegistry.getInstance().getAppState().getSettings().getChannelList();
            if(cs != null && cs.getActiveContent() != null){
                lastSegmentNumber = cs.getActiveContent().getEcdsId();
            }
            
            if (segmentNumberAsString != null) {
                // A title that is not a number makes parseInt throw NumberFormatException, which
                // ends the whole call.
                number = Integer.parseInt(segmentNumberAsString);
            }
            // Keeps items with no title, title 0, or a title equal to the active content's id;
            // e.g. with active id 7, titles null, "0", "7" and "3" keep the first three. Kept
            // items are the stored objects themselves, given the target image and enabled.
            if ((segmentNumberAsString == null) || (number == 0) || (number == lastSegmentNumber)) {                
                menuItem.setImage(target);
                menuItem.setEnabled2(true);
                v.addElement(menuItem);
            }
            index++;
        }
        return v;
    }

    public void removeMenuItem(final String rId) {
        int i = 0;
        EventMenuItem item;
        Vector vEvents = null;
        Event event;
        String id;
        
        while (i < this.menuItems.size()) {
            item = (EventMenuItem) this.menuItems.elementAt(i);
            id = item.getId();
            // Only the first item with a matching id is handled, and a null rId matches nothing.
            if (id != null && id.equals(rId)) {
                vEvents = item.getEvents();
                event = null;
                
                /* activate the events which are bound to the menu item */
                for (int j = 0; j < vEvents.size(); j++) {
                    event = (Event) vEvents.elementAt(j);
                    event.activate();
                }                
                
                /* remove the menu item */
                this.menuItems.removeElementAt(i);

                Log.log(1L, "Removed menuitem with id: '" + rId + "'");
                
                /* bail out */
                return;
            }
            i++;
        }

        /* an item with the id is not found */
        Log.log(1L, "Failed to remove menuitem with id: '" + rId + "'");
    }
    
    public boolean removeEvent(final String id) {
        boolean found = false;
        // A null id skips the search and is logged as a failed removal; otherwise only the first
        // matching event is removed.
        if (id != null) {
            int i = 0;
            Event e;
            while (i < this.events.size()) {
                e = (Event) this.events.elementAt(i);
                if (e.getId().equals(id)) {
                    this.events.removeElementAt(i);
                    found = true;

                    Log.log(1L, "Removed event with id: '" + id + "'");
                    
                    break;
                }
                i++;
            }
        }
        
        if (!found) {
            Log.log(1L, "Failed to remove event with id: '" + id + "'");
        }
        
        return found;
    }

    public void addMenuItem(final EventMenuItem item) {
        this.menuItems.addElement(item);
    }
    
    public Vector getMenuItems() {
        return this.menuItems;
    }

    public Vector getEvents() {
        return this.events;
    }
    
    public void activateEvents() {
        Event e;
        
        for (int i = 0; i < this.events.size(); i++) {
            e = (Event) this.events.elementAt(i);
            e.activate();
        }
    }

    public void addEvent(final Event event) {
        this.events.addElement(event);
    }

    public Event getFirstEvent() {
        Event e = null;
        
        // When the default id names no event, getEventById() logs a failure before the code falls
        // back to the first event.
        if (this.defaultEventId != null) {
            e = getEventById(this.defaultEventId);
            
            if (e != null) {
                return e;
            }
        }
        // With no events, the method returns null and logs a line.
        if ((this.events != null) && (this.events.size() > 0)) {
            e = (Event) this.events.elementAt(0);
        }
        else {
            Log.log(1L, "Failed to get first event.");
        }
        
        return e;
    }

    public void setDefaultEventId(final String id) {
        this.defaultEventId = id;
    }

    public Event getEventById(final String id) {
        if (this.events != null) {
            for (int i = 0; i < this.events.size(); i++) {
                if (((Event) this.events.elementAt(i)).getId().equals(id)) {
                    return (Event) this.events.elementAt(i);
                }
            }
        }
        
        Log.log(1L, "Failed to get event with id: '" + id + "'");
        
        return null;
    }

    /**
     * Takes from the front while addPendingTarget() appends to the back, giving first-in first-out
     * order; returns null when the queue is empty.
     */
    public SeekPanel pollPendingTarget() {
        SeekPanel segment = null;
        if (this.pendingQueue.size() > 0) {
            segment = (SeekPanel) this.pendingQueue.elementAt(0);
            this.pendingQueue.removeElementAt(0);
        }
        return segment;
    }

    public SeekPanel getCurrentTarget() {
        return this.currentTarget;
    }

    public void setCurrentTarget(final SeekPanel currentSegment) {
        this.currentTarget = currentSegment;
    }

    public Vector getPendingQueue() {
        return this.pendingQueue;
    }

    public void addPendingTarget(final SeekPanel segment) {
        this.pendingQueue.addElement(segment);
    }
}
