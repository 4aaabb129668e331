/*
 * Builds and shows the main menu carousel, then closes it after ten seconds without a key press.
 * The constructor fills primaryItems and secondaryItems in pairs through addItem, adding TV and
 * on-demand entries only when the app state has the matching root; settings is always added. show
 * builds an AnimatedTramCarousel from both lists, installs it with a command bar on navigator,
 * sets deadline and starts run on a new thread. run sleeps until deadline and then dismisses
 * navigator, while navigator's handleKey moves deadline forward on every key.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 * Gösterilecek menülerin kontrolü ve görsel olarak hazırlanması.
 */
public class MainMenu
        implements Runnable {

    /**
     * Idle timeout in milliseconds, applied both when the menu opens and on each key press.
     */
    private static final int DEFAULT_DELAY = 10000;
    /*
     * 
     * app > uygulamada kullanılacak olan ana controller referansı.
     * theme > uygulamadaki temadan sorumlu Screen referansı.
     * navigator > Screen
     *
     */
    public Mediator app = null;
    public SettingsScreen theme = SettingsScreen.create();
    /**
     * Before normal key handling, each key pushes the timeout ten seconds past the moment of the
     * press, which keeps run's loop sleeping.
     */
    public Model navigator = new Model(false) {

        public boolean handleKey(KeyEvent event) {
            deadline = System.currentTimeMillis() + DEFAULT_DELAY;
            return super.handleKey(event);
        }
    };
    //deadline > timeout olacağı zamanı tutan değişken.
    private long deadline;
    /*
     * primaryItems / secondaryItems > Vector yapıları.
		 */
    public Vector primaryItems = null;
    /**
     * The two vectors run in parallel: each addItem call on primaryItems is followed by one on
     * secondaryItems with the same branch number and a handler that does the same work, so
     * positions match.
     */
    public Vector secondaryItems = null;

    /**
     * Items go in the order TV (202), on-demand (201), settings (101). The first two are present
     * only when the app state reports the matching root, so the menu can hold just the settings
     * pair.
     */
    public MainMenu(final Mediator initialApp, History initialHistory) {
        app = initialApp;
        primaryItems = new Vector();
        secondaryItems = new Vector();
        /*
         * Bileşen (component) eklemeleri gerçekleşiyor.
				 * getServices() > Service seçimleri için kullanılan nesne.
				 * channel veya ondemand seçeneklerinin olup olmadığı kontrol ediliyor.
         */
        if (ServiceRegistry.getInstance().getAppState().getEcdsRoot() != null) {
            //addItem ile listeye eklenen nesneler:
            // TV Active Icon, 202 branch, onActivate olayı ...
            addItem(primaryItems, ImageResources.getTvActiveIcon(), 202/*
                     * branch no
                     */, new ClickHandler() {

                        // Shows the channels screen and refreshes content, then clears the
                        // navigator's root widget and command bar before dismissing it, so the
                        // menu keeps no carousel or bar after it closes.
                        public void onActivate(Widget widget) {
                            initialApp.getChannelsScreen().show();
                            initialApp.getContentManager().refreshView();
                            initialApp.onLeaveMainScreen();
                            navigator.setRootWidget((Widget) null);
                            navigator.setCommandBar(null);
                            navigator.dismiss();
                        }
                    });
            // TV Inactive Icon, 202 branch, onActivate olayı ...
            addItem(secondaryItems, ImageResources.getTvInactiveIcon(), 202/*
                     * branch no
                     */, new ClickHandler() {

                        public void onActivate(Widget widget) {
                            initialApp.getChannelsScreen().show();
                            initialApp.getContentManager().refreshView();
                            initialApp.onLeaveMainScreen();
                            navigator.setRootWidget((Widget) null);
                            navigator.setCommandBar(null);
                            navigator.dismiss();
                        }
                    });
        }
        if (ServiceRegistry.getInstance().getAppState().getVodRoot() != null) {
            /**
             * addItem ile listeye eklenen nesneler:
             * Ondemand Active Icon, 201 branch, onActivate olayı ...
             */
            addItem(primaryItems, ImageResources.getOndemandActiveIcon(), 201/*
                     * branch no
                     */, new ClickHandler() {
                // Unlike the TV entry, this does not refresh the view. It passes the channel
                // list's active content on as a pending request when that content is a Channel,
                // and otherwise clears the request with null.
                public void onActivate(Widget widget) {
                    initialApp.getChannelsScreen().show();
                    initialApp.onLeaveMainScreen();
                    if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() instanceof Channel) {
                        initialApp.getContentManager().setPendingRequest((Channel) ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
                    } else {
                        initialApp.getContentManager().setPendingRequest((Channel) null);
                    }
                    navigator.setRootWidget((Widget) null);
                    navigator.setCommandBar(null);
                    navigator.dismiss();
                }
            });
            /**
             * addItem ile listeye eklenen nesneler:
             * Ondemand InActive Icon, 201 branch, onActivate olayı ...
             */
            addItem(secondaryItems, ImageResources.getOndemandInactiveIcon(), 201/*
                     * branch no
                     */, new ClickHandler() {

                        public void onActivate(Widget widget) {
                            initialApp.getChannelsScreen().show();
                            initialApp.onLeaveMainScreen();
                            if (ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent() instanceof Channel) {
                                initialApp.getContentManager().setPendingRequest(
                                        (Channel) ServiceRegistry.getInstance().getAppState().getSettings().getChannelList().getActiveContent());
                            } else {
                                initialApp.getContentManager().setPendingRequest((Channel) null);
                            }
                            navigator.setRootWidget((Widget) null);
                            navigator.setCommandBar(null);
                            navigator.dismiss();
                        }
                    });
        }
        // Settings Icon, 101 branch: opens the language list (theme)
        ClickHandler settings = new ClickHandler() {

            // Rebuilds theme before closing the menu, the same way the other entries do.
            public void onActivate(Widget widget) {
                theme.rebuild();
                navigator.setRootWidget((Widget) null);
                navigator.setCommandBar(null);
                navigator.dismiss();
            }
        };
        // The single settings handler instance serves both the active and the inactive settings
        // items.
        addItem(primaryItems, ImageResources.getSettingsActiveIcon(), 101, settings);
        addItem(secondaryItems, ImageResources.getSettingsInactiveIcon(), 101, settings);

    }

    /**
     * Aktif / pasif durumdaki LIST_ITEM nesnelerini listeye (vector) ekliyor.
     * @param items
     * @param activeIcon
     * @param branchNo
     * @param handler
     */
    private void addItem(Vector items, Image activeIcon, int branchNo, ClickHandler handler) {
        // The branch number is stored as the item's index, which is what tells the entries apart.
        // Every item starts highlighted.
        EventMenuItem item = new EventMenuItem();
        item.setImage(activeIcon);
        item.setHighlighted(true);
        item.setListener(handler);
        item.setIndex(branchNo);
        items.addElement(item);
    }

    //primaryItems içindeki eleman sayısı.
    public int itemCount() {
        // Counts only primaryItems; since items are added in pairs, this also equals the size of
        // secondaryItems.
        return primaryItems.size();
    }

    /**
     * primaryItems içindeki ilk elemanı döndürüyor.
     * @return EventMenuItem
     */
    public EventMenuItem firstItem() {
        // Returns null when there are no items or when primaryItems has been set to null.
        if (primaryItems != null && primaryItems.size() > 0) {
            return (EventMenuItem) primaryItems.firstElement();
        } else {
            return null;
        }
    }

    /**
     * Bileşen (Component) derlemesi yapan Method.
     * @return CarouselWidget
     */
    public CarouselWidget buildMenu() {
        // The carousel receives both parallel lists and is anchored at the bottom-centre point
        // from Layout.
        AnimatedTramCarousel carousel =
                new AnimatedTramCarousel(primaryItems, secondaryItems, Layout.BOTTOM_CENTER_POINT);
        carousel.setBgColor(0xFFFFFF00);
        carousel.setBackgroundImage(ImageResources.getCarouselChannelBackgroundIcon());
        carousel.setCenterImage(ImageResources.getPlaceholderIcon());
        carousel.setHighlighted(true);
        return carousel;
    }

    public void show() {
        // A new carousel is built on every call, so the item order and images come from the
        // vectors as they stand at that moment.
        Widget widget = buildMenu();
        widget.setBounds(new Rectangle(Layout.MENU_RECT));
        widget.requestRepaint();
        CommandBar bar = CommandBar.createCommandBar();
        bar.setRightTextAction("", null);
        // The left action only dismisses the menu. The timer thread is not stopped and still calls
        // dismiss once the deadline passes.
        bar.setLeftValueAction(3, new ClickHandler() {

                    public void onActivate(Widget widget) {
                        navigator.dismiss();
                    }
                });
        navigator.setRootWidget(widget);
        navigator.setCommandBar(bar);
        // deadline is set before the thread starts, so run's first check finds about ten seconds
        // remaining rather than a stale value.
        deadline = System.currentTimeMillis() + DEFAULT_DELAY;
        // Every call to show starts another timer thread.
        new Thread(this).start();
        navigator.show();
    }

    /**
     * Sleeps the remaining time and then recomputes it, because key presses may have moved
     * deadline. Example: a 10000 ms sleep with a key pressed at 6000 ms moves deadline to 16000;
     * on waking at 10000 the loop finds 6000 ms left and sleeps again. Exceptions from the sleep
     * are logged and the loop continues.
     */
    public void run() {
        for (long remaining = deadline - System.currentTimeMillis(); remaining > 0; remaining =
                deadline - System.currentTimeMillis()) {
            try {
                Thread.sleep(remaining);
            } catch (Exception ex) {
                Log.logException(this, ex);
            }
        }
        navigator.dismiss();
    }
}
