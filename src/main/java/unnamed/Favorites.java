/*
 * Holds a first-in, first-out queue of menu models, plus a separately set current model and an
 * active flag; push appends, pop removes from the front and returns null when the queue is empty.
 */
package unnamed;

import java.util.Vector;

/**
 * Queue of menu models with a current model and an active flag.
 */
public class Favorites extends Observable {
    private Vector items = new Vector();
    private MenuModel current = null;
    private boolean active = false;

    public void setCurrent(MenuModel mm) {
        current = mm;
    }

    public MenuModel getCurrent() {
        return current;
    }

    public MenuModel pop() {
        if (items.size() > 0) {
            MenuModel model = (MenuModel)items.elementAt(0);
            items.removeElementAt(0);
            return model;
        }
        return null;
    }

    public void push(MenuModel model) {
        items.addElement(model);
    }

    public void refresh() {
        // Only forwards to notifyObservers; none of the setters or queue methods notify on their
        // own.
        notifyObservers();
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
