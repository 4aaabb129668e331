/*
 * Builds a modal options menu on an invisible root widget: a ListView of MenuItem entries and, for
 * an item with sub-items, a popup ListView that takes the keys while it is interactive. handleKey
 * routes a key first through fixed key codes, then to an active submenu, then to the main list,
 * then to the command bar. The menu closes through MenuHost.stop() from the close key, or directly
 * from the right command-bar action.
 */
package unnamed;

/**
 * Implementation of options menu.
 */
public class OptionsScreen extends Model implements WelcomeWindow {
    /// List view with options.
    private ListView optionsMenu;
    /// Sub menu
    private ListView subMenu;
    
    /// Handle to menu callback.
    private MenuHost menuHost;
    
    /// Context rectangle of the window the menu was opened on.
    private Rectangle context;

    /**
     * Create menu instance for options.
     * 
     * @param host    Handle to callback interface.
     * @param items    Array of menu item with actual options.
     * @param context  Context rectangle of the current window.
     */
    public OptionsScreen(MenuHost host, MenuItem[] items, Rectangle context) {
        super(true);
        
        this.menuHost = host;
        this.context = context;
        
        // The root area is neither painted nor highlighted; it only holds the list views.
        Widget area = new Widget();
        area.setPaintable(false);
        area.setHighlighted(false);
        area.setBounds(new Rectangle(Layout.BODY_RECT));
        
        setRootWidget(area);
        
        CommandBar bar = createLayout();
        // With networking disabled in DeviceSettings, this action hides an open submenu or else
        // stops the host; with it enabled it closes the screen directly without going through
        // MenuHost.
        bar.setRightValueAction(9, new ClickHandler() {
            private final OptionsScreen owner;
            {
                owner = OptionsScreen.this;
            }
            
            public void onActivate(Widget sender) {
                if ( !DeviceSettings.networkEnabled ) {
                    if ( getSubMenuOf(owner) != null && getSubMenuOf(owner).isInteractive() )
                        hideSubMenuOf(owner);
                    else
                        getMenuHostOf(owner).stop();
                } else {
                    owner.close();
                }
            }
        });
        
        bar.setLeftValueAction(11, new ClickHandler() {
            private final OptionsScreen owner;
            {
                owner = OptionsScreen.this;
            }
            
            public void onActivate(Widget sender) {
                // Sends a synthetic key event with the same type and code that handleKey treats as
                // selection, so this action behaves exactly like that key.
                KeyEvent event = KeyEvent.create(1, -5);
                owner.handleKey(event);
            }
        });
        setCommandBar(bar);
        
        // Runs last because loadOptions adds its list to the root widget set above.
        loadOptions(items);
    }

    public Rectangle getContext() {
        return context;
    }
    
    /**
     * This is shortcut for calling <code>CommandBar.createCommandBar()</code>.
     * 
     * @return Prepared command bar.
     */
    public CommandBar createLayout() {
        return CommandBar.createCommandBar();
    }
    
    /**
     * Load new list of options to menu.
     * 
     * @param items Array with menu items
     */
    public void loadOptions(MenuItem[] items) {
        // The previous ListView is removed before the new one is laid out in a rectangle chosen by
        // DeviceSettings.soundEnabled.
        getRootWidget().removeChild(optionsMenu);
        
        optionsMenu = new ListView(this);
        if ( DeviceSettings.soundEnabled ) {
            optionsMenu.layoutItems(items, new Rectangle(Layout.BOTTOM_ACTION_RECT));
        } else {
            optionsMenu.layoutItems(items, new Rectangle(Layout.BOTTOM_ACTION_LINE_RECT));
        }
        getRootWidget().addChild(optionsMenu);
    }
    
    public void onBecameTop() {
        super.onBecameTop();
        Log.log(570425344L, "Options menu became top window.");
    }
    
    /**
     * The main list is darkened and the submenu is laid out in the popup rectangle; marking it
     * interactive is what makes handleKey send keys to it.
     */
    private void showSubMenu(MenuItem item) {
        optionsMenu.setDarkTheme(true);
        WindowManager.getInstance().pauseRenderLoop();
        
        subMenu = new ListView(this);
        subMenu.layoutItems(item.getSubItems(), new Rectangle(Layout.POPUP_RECT));
        subMenu.setInteractive(true);
        getRootWidget().addChild(subMenu);
        getRootWidget().requestRepaint();
    }
    
    /**
     * The subMenu field stays set after hiding, so the other checks test isInteractive() and not
     * only null.
     */
    private void hideSubMenu() {
        subMenu.setInteractive(false);
        getRootWidget().removeChild(subMenu);
        WindowManager.getInstance().pauseRenderLoop();
        
        optionsMenu.setDarkTheme(false);
        getRootWidget().requestRepaint();
    }
    
    /**
     * Returns true when any stage consumed the key. The casts to MenuItem require every item
     * loaded into the main list to be a MenuItem.
     */
    public boolean handleKey(KeyEvent event) {
        boolean handled = false;
        
        if ( event.getType() == 1 && 
                event.getKeyCode() == -4 ) {
            // Opens the selected item's submenu when none is active and it has sub-items; the key
            // counts as handled either way.
            if ( subMenu == null || !subMenu.isInteractive() ) {
                if ( ((MenuItem)optionsMenu.getSelectedItem()).getSubItems() != null )
                    showSubMenu((MenuItem)optionsMenu.getSelectedItem());
            }
            handled = true;
        }
        
        if ( event.getType() == 1 && 
                event.getKeyCode() == -5 ) {
            // With no active submenu this key opens the selected item's submenu or, for a plain
            // option, forwards the event to that item; with one active it forwards to the
            // submenu's selected item.
            if ( subMenu == null || !subMenu.isInteractive() ) {
                if ( ((MenuItem)optionsMenu.getSelectedItem()).getSubItems() != null ) {
                    showSubMenu((MenuItem)optionsMenu.getSelectedItem());
                    handled = true;
                } else {
                    // No submenu for the selected item, so it's an option.
                    handled = optionsMenu.getSelectedItem().handleKey(event);
                }
            } else {
                handled = subMenu.getSelectedItem().handleKey(event);
            }
        }
        
        if ( event.getType() == 1 && 
                event.getKeyCode() == -3 ) {
            // Always consumed, even when no submenu is open.
            if ( subMenu != null && subMenu.isInteractive() )
                hideSubMenu();
            
            handled = true;
        }
        
        if ( event.getType() == 1 && 
                event.getKeyCode() == -11 ) {
            // Backs out one level: an open submenu is hidden first, and only without one does the
            // menu close through the host.
            if ( subMenu != null && subMenu.isInteractive() )
                hideSubMenu();
            else
                menuHost.stop();
            
            handled = true;
        }
        
        // Unclaimed keys reach the active submenu before the main list and the command bar.
        if ( !handled ) {
            if ( subMenu != null && subMenu.isInteractive() )
                handled = subMenu.handleKey(event);
        }
        
        if ( !handled )
            handled = optionsMenu.handleKey(event);
        
        if ( !handled && getCommandBar() != null )
            handled = getCommandBar().handleKey(event);
        
        return handled;
    }

    /**
     * Access method.
     */
    public static ListView getSubMenuOf(OptionsScreen window) {
        // Lets the anonymous click handler read private state through its captured owner.
        return window.subMenu;
    }
    
    /**
     * Access method.
     */
    public static void hideSubMenuOf(OptionsScreen window) {
        window.hideSubMenu();
    }
    
    /**
     * Access method.
     */
    public static MenuHost getMenuHostOf(OptionsScreen window) {
        return window.menuHost;
    }
};
