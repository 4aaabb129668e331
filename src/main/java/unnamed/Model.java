package unnamed;

import java.util.Vector;

/**
 * A window: up to three layers of widgets (root, header/overlay, footer command bar)
 * that the WindowManager stacks on its root container.
 * A temporary window is a pop-up (menu, dialog): while it is on top the TV is hidden
 * and a user dialog closes it.
 */
public class Model {
    private Widget root = null;
    private Widget header = null;
    private CommandBar commandBar = null;
    private boolean visible = false;
    private boolean active = true;
    private boolean shown = false;
    private boolean temporary;
    private Rectangle bounds = new Rectangle(Layout.SCREEN_RECT);
    private TreeNode focused = null;

    public Model(boolean temporary) {
        this.temporary = temporary;
        // An empty, see-through overlay layer over the whole screen until setHeader:
        // the interactivity controller puts its loading spinner on the top window's.
        header = new Widget();
        header.setBounds(new Rectangle(Layout.SCREEN_RECT));
    }

    public Widget getRootWidget() {
        return root;
    }

    public void setRootWidget(Widget widget) {
        Widget old = root;
        root = widget;
        replaceLayer(old, widget);
    }

    public Widget getHeader() {
        return header;
    }

    public void setHeader(Widget widget) {
        Widget old = header;
        header = widget;
        replaceLayer(old, widget);
    }

    public CommandBar getCommandBar() {
        return commandBar;
    }

    public void setCommandBar(CommandBar bar) {
        Widget old = commandBar;
        commandBar = bar;
        replaceLayer(old, bar);
    }

    /**
     * Puts a layer widget in place of the old one. The layers hang under the window
     * manager's root container so that their repaint requests reach the render loop.
     */
    private void replaceLayer(Widget old, Widget widget) {
        WindowManager manager = WindowManager.getInstance();
        synchronized (manager) {
            if (widget != null && manager.windowStack.contains(this)) {
                widget.setParent(manager.getRootContainer());
            }
            Vector children = manager.getRootContainer().getChildren();
            int index = (old == null) ? -1 : children.indexOf(old);
            if (index >= 0) {
                if (widget != null) {
                    children.setElementAt(widget, index);
                } else {
                    children.removeElementAt(index);
                }
            } else if (widget != null && manager.windowStack.contains(this) && !children.contains(widget)) {
                children.addElement(widget);
            } else {
                return;
            }
        }
        manager.repaint();
    }

    /**
     * Hangs the layers under the window manager's root container while the window is open,
     * so that their repaint requests reach the render loop, and takes them off when it
     * closes, so that a window that is not open never paints over the screen.
     */
    private void attachLayers(boolean open) {
        WindowManager manager = WindowManager.getInstance();
        Widget[] layers = new Widget[] {root, header, commandBar};
        for (int i = 0; i < layers.length; i++) {
            if (layers[i] == null) {
                continue;
            }
            if (open) {
                layers[i].setParent(manager.getRootContainer());
            } else if (layers[i].getParent() == manager.getRootContainer()
                    && !manager.getRootContainer().getChildren().contains(layers[i])) {
                layers[i].setParent(null);
            }
        }
    }

    /** Opens the window on top of the stack and gives it the keys. */
    public void show() {
        attachLayers(true);
        WindowManager.getInstance().openWindow(this);
        visible = true;
        shown = true;
        WindowManager.getInstance().requestKeyWindow(this);
    }

    /** Moves the window to the bottom of the stack. */
    public void hide() {
        visible = false;
        WindowManager.getInstance().showWindow(this);
        relayout();
    }

    public void close() {
        visible = false;
        shown = false;
        WindowManager.getInstance().removeFromGoBack(this);   // a closed window is not gone back to
        WindowManager.getInstance().closeWindow(this);
        attachLayers(false);
    }

    public void dismiss() {
        visible = false;
        shown = false;
        WindowManager.getInstance().removeFromGoBack(this);   // a closed window is not gone back to
        WindowManager.getInstance().dismissWindow(this);
        attachLayers(false);
        relayout();
    }

    /** Called by the window manager when the window becomes the top window. */
    public void activate() {
        if (WindowManager.getInstance().getTopWindow() == this) {   // not while it is built, before it opens
            WindowManager.getInstance().requestKeyWindow(this);
        }
        onBecameTop();
    }

    /** Hook: the window became the top window. */
    public void onBecameTop() {
    }

    /** Goes back to the previous window. */
    public void onBack() {
        WindowManager.getInstance().goBack();
    }

    /** Asks the window to close. */
    public void onClose() {
        close();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (root != null) {
            root.setActive(active);
        }
        if (header != null) {
            header.setActive(active);
        }
        if (commandBar != null) {
            commandBar.setActive(active);
        }
    }

    public boolean isShowing() {
        return shown;
    }

    public boolean isTemporary() {
        return temporary;
    }

    /** Whether the TV has to be hidden while this window is on top (pop-ups). */
    public boolean hasTvView() {
        return temporary;
    }

    /** Repaints the whole screen, e.g. after the window was opened or closed. */
    public void relayout() {
        WindowManager.getInstance().repaint();
    }

    /** Repaints the window's layers. */
    public void repaint() {
        if (root != null) {
            root.requestRepaint();
        }
        if (header != null) {
            header.requestRepaint();
        }
        if (commandBar != null) {
            commandBar.requestRepaint();
        }
        WindowManager.getInstance().wakeRenderLoop();
    }

    public Rectangle getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * Keys go to the command bar (soft keys) first, then up/down move the focus
     * through the focus ring if there is one, then the root widget.
     */
    public boolean handleKey(KeyEvent e) {
        if (menuItems != null && e.getType() == KeyEvent.TYPE_PRESSED && e.getCode() == -6) {
            // The left soft key of a window with an options menu opens the menu, after
            // the command bar's left action (which makes way for it) has run, unless that
            // action opened a window itself (the TV window's Options opens the menu).
            if (commandBar != null) {
                commandBar.handleKey(e);
            }
            if (WindowManager.getInstance().getTopWindow() == this) {
                ServiceRegistry.getInstance().getMainController().getMenuHost().start(menuItems);
            }
            return true;
        }
        if (commandBar != null && commandBar.handleKey(e)) {
            return true;
        }
        if (focused != null && e.getType() == KeyEvent.TYPE_PRESSED) {
            if (e.getCode() == -1 && focused.getPrevious() != null) {
                setFocus(focused.getPrevious());
                return true;
            }
            if (e.getCode() == -2 && focused.getNext() != null) {
                setFocus(focused.getNext());
                return true;
            }
        }
        if (focused == null && e.getType() == KeyEvent.TYPE_PRESSED && e.getCode() == -11) {
            // Back: to the previous window (in a window with a focus ring the focused view takes it)
            onBack();
            return true;
        }
        if (root != null) {
            return root.handleKey(e);
        }
        return false;
    }

    public TreeNode getFocused() {
        return focused;
    }

    /** Moves the focus; the focused node is the visible (selected) one. */
    public void setFocus(TreeNode node) {
        if (focused != null) {
            focused.setVisible(false);
        }
        focused = node;
        if (node != null) {
            node.setVisible(true);
        }
    }

    /** Items of this window's options menu (MenuHost.start shows them on the left soft key). */
    private MenuItem[] menuItems = null;

    public void setMenuItems(MenuItem[] items) {
        menuItems = items;
    }

    public MenuItem[] getMenuItems() {
        return menuItems;
    }
}
