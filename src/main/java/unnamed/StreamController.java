/*
 * Builds a carousel of player controls (stop, play, pause/resume, rewind, fast-forward) and the
 * window that shows it. The constructor fills items with EventMenuItems whose index is a
 * translation key for the label and whose listener calls the player. It then registers a
 * Controller with the player, so the player's callbacks can flip the pause/resume item and move
 * the header's progress bar. createWindow creates the list, header and command bar that these
 * callbacks reach through the static accessors. Until it is called they are null and the callbacks
 * skip them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class StreamController
{
    /**
     * The owner whose channels screen the left soft key shows.
     */
    private Mediator owner;
    /**
     * The carousel's getItemLabel(n) reads element n straight from this Vector, so additions and
     * removals here change what those indexes refer to.
     */
    public Vector items;
    private Model menuWindow;
    private CarouselPanel menuList;
    private Header headerBar;
    /**
     * Only stored here; isActive and setActive read and write it.
     */
    public boolean active;
    
    public StreamController(final Mediator owner) {
        this.owner = null;
        this.items = null;
        this.menuWindow = null;
        this.menuList = null;
        this.headerBar = null;
        this.active = false;
        this.owner = owner;
        this.items = new Vector();
        this.addItem(ImageResources.getStopIcon(), 402, new ClickHandler() {
            public void onActivate(final Widget widget) {
                ServiceRegistry.getInstance().getPlayer().stop();
            }
        });
        this.addItem(ImageResources.getPlayIcon(), 403, new ClickHandler() {
            public void onActivate(final Widget widget) {
                ServiceRegistry.getInstance().getPlayer().play();
            }
        });
        // The pause/resume item is built by hand because its index and listener are swapped later;
        // it starts as resume with index 404.
        final EventMenuItem eventMenuItem = new EventMenuItem();
        eventMenuItem.setImage(ImageResources.getPauseIcon());
        eventMenuItem.setFocusable(true);
        final ClickHandler resumeHandler = new ClickHandler() {
            public void onActivate(final Widget widget) {
                ServiceRegistry.getInstance().getPlayer().resume();
            }
        };
        final ClickHandler pauseHandler = new ClickHandler() {
            public void onActivate(final Widget widget) {
                ServiceRegistry.getInstance().getPlayer().pause();
            }
        };
        eventMenuItem.setListener(resumeHandler);
        eventMenuItem.setIndex(404);
        this.addMenuItem(eventMenuItem);
        this.addItem(ImageResources.getRewindIcon(), 407, new ClickHandler() {
            public void onActivate(final Widget widget) {
                ServiceRegistry.getInstance().getPlayer().rewind();
            }
        });
        this.addItem(ImageResources.getFastForwardIcon(), 406, new ClickHandler() {
            public void onActivate(final Widget widget) {
                ServiceRegistry.getInstance().getPlayer().fastForward();
            }
        });
        // Only setEnabled and setVolume react; the other callbacks are empty.
        ServiceRegistry.getInstance().getPlayer().setController(new Controller() {
            public void stop() {
            }
            
            public void reset() {
            }
            
            public void start() {
            }
            
            // Toggles the pause/resume item.
            public void setEnabled(final boolean b) {
                // When b is true the label becomes 405 and a press pauses; when false it becomes
                // 404 and a press resumes.
                eventMenuItem.setIndex(b ? 405 : 404);
                eventMenuItem.setListener(b ? pauseHandler : resumeHandler);
                // The list and header exist only after createWindow, so both callbacks null-check
                // them before use.
                if (getList(StreamController.this) != null) {
                    getList(StreamController.this).requestRepaint();
                }
            }
            
            public void setMuted(final boolean b) {
            }
            
            public void setVolume(final int n) {
                // The volume level is shown as the header's progress value, followed by a repaint
                // of the header.
                if (getHeader(StreamController.this) != null) {
                    getHeader(StreamController.this).setProgress(n);
                    getHeader(StreamController.this).requestRepaint();
                }
            }
            
            public void setIndex(final int n) {
            }
            
            public void seek(final int n) {
            }
        });
    }
    
    /**
     * Each call builds a new window, list, header and bar and replaces the fields, so after that
     * the player callbacks update only the newest window.
     */
    public Model createWindow() {
        this.menuWindow = new Model(false);
        this.menuList = this.createList();
        this.menuList.setBounds(new Rectangle(Layout.NAV_RECT));
        this.menuList.setBackgroundImage(ImageResources.getChannelBackgroundIcon());
        this.headerBar = new Header(100, -9994356, -7298134);
        this.headerBar.setBounds(new Rectangle(Layout.RULE_RECT));
        this.menuList.addChild(this.headerBar);
        this.menuList.requestRepaint();
        final CommandBar bottomBar = CommandBar.createCommandBar();
        // The right soft key is blanked with no handler. The left one, text index 3, returns to
        // the channels screen.
        bottomBar.setRightTextAction("", null);
        bottomBar.setLeftValueAction(3, new ClickHandler() {
            public void onActivate(final Widget widget) {
                // The channels screen is shown before this window is closed.
                getOwner(StreamController.this).getChannelsScreen().show();
                getWindow(StreamController.this).close();
            }
        });
        this.menuWindow.setRootWidget(this.menuList);
        this.menuWindow.setCommandBar(bottomBar);
        return this.menuWindow;
    }
    
    public boolean isActive() {
        return this.active;
    }
    
    public void setActive(final boolean active) {
        this.active = active;
    }
    
    /**
     * Helper for the fixed items; the index becomes the translation key that getItemLabel uses.
     */
    private void addItem(final Image image, final int index, final ClickHandler listener) {
        final EventMenuItem eventMenuItem = new EventMenuItem();
        eventMenuItem.setImage(image);
        eventMenuItem.setFocusable(true);
        eventMenuItem.setListener(listener);
        eventMenuItem.setIndex(index);
        this.items.addElement(eventMenuItem);
    }
    
    public void addMenuItem(final EventMenuItem obj) {
        this.items.addElement(obj);
    }
    
    public void removeMenuItem(final EventMenuItem obj) {
        this.items.removeElement(obj);
    }
    
    /**
     * Items with index -1 show their icon string instead of a translated label.
     */
    public CarouselPanel createList() {
        final CarouselPanel carouselPanel = new CarouselPanel(this.items, Layout.CENTER_POINT) {
            public String getItemLabel(final int n) {
                final EventMenuItem eventMenuItem = (EventMenuItem)StreamController.this.items.elementAt(n);
                if (eventMenuItem.getIndex() != -1) {
                    return ServiceRegistry.getInstance().getSession().translate(eventMenuItem.getIndex());
                }
                return eventMenuItem.getIcon();
            }
        };
        carouselPanel.setBgColor(-256);
        carouselPanel.setBackgroundImage(ImageResources.getCarouselChannelBackgroundIcon());
        carouselPanel.setCenterImage(ImageResources.getPlaceholderIcon());
        carouselPanel.setHighlighted(true);
        return carouselPanel;
    }
    
    /**
     * Static accessors that let the anonymous handlers read private fields. All but getOwner
     * return null until createWindow has run.
     */
    public static CarouselPanel getList(final StreamController controller) {
        return controller.menuList;
    }
    
    public static Header getHeader(final StreamController controller) {
        return controller.headerBar;
    }
    
    public static Mediator getOwner(final StreamController controller) {
        return controller.owner;
    }
    
    public static Model getWindow(final StreamController controller) {
        return controller.menuWindow;
    }
}
