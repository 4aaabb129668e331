package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/*
 * Gösterilecek menülerin kontrolü ve görsel olarak hazırlanması.
 */
public class MainMenu
        implements Runnable {

    private static final int DEFAULT_DELAY = 10000;
    /*
     * 
     * app > uygulamada kullanılacak olan ana controller referansı.
     * theme > uygulamadaki temadan sorumlu Screen referansı.
     * navigator > Screen
     *
     */
    public MainController2 app = null;
    public SettingsScreen theme = SettingsScreen.create();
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
    public Vector secondaryItems = null;

    public MainMenu(final MainController2 initialApp, History initialHistory) {
        app = initialApp;
        primaryItems = new Vector();
        secondaryItems = new Vector();
        /*
         * Bileşen (component) eklemeleri gerçekleşiyor.
				 * getServices() > Service seçimleri için kullanılan nesne.
				 * channel veya ondemand seçeneklerinin olup olmadığı kontrol ediliyor.
         */
        if (ServiceRegistry.getInstance().getServices().getCatalog().getTvService() != null) {
            //addItem ile listeye eklenen nesneler:
            // TV Active Icon, 202 branch, onActivate olayı ...
            addItem(primaryItems, Strings.getTvActiveIcon(), 202/*
                     * branch no
                     */, new ActionListener() {

                        public void onActivate(Widget widget) {
                            initialApp.getChannelsScreen().show();
                            initialApp.getContentManager().clear();
                            initialApp.onLeaveMainScreen();
                            navigator.setContent((Widget) null);
                            navigator.setCommandBar(null);
                            navigator.dismiss();
                        }
                    });
            // TV Inactive Icon, 202 branch, onActivate olayı ...
            addItem(secondaryItems, Strings.getTvInactiveIcon(), 202/*
                     * branch no
                     */, new ActionListener() {

                        public void onActivate(Widget widget) {
                            initialApp.getChannelsScreen().show();
                            initialApp.getContentManager().clear();
                            initialApp.onLeaveMainScreen();
                            navigator.setContent((Widget) null);
                            navigator.setCommandBar(null);
                            navigator.dismiss();
                        }
                    });
        }
        if (ServiceRegistry.getInstance().getServices().getCatalog().getOnDemandService() != null) {
            /**
             * addItem ile listeye eklenen nesneler:
             * Ondemand Active Icon, 201 branch, onActivate olayı ...
             */
            addItem(primaryItems, Strings.getOndemandActiveIcon(), 201/*
                     * branch no
                     */, new ActionListener() {
                public void onActivate(Widget widget) {
                    initialApp.getChannelsScreen().show();
                    initialApp.onLeaveMainScreen();
                    if (ServiceRegistry.getInstance().getServices().getCatalog().getSelection().getCurrent() instanceof Folder) {
                        initialApp.getContentManager().open((Folder) ServiceRegistry.getInstance().getServices().getCatalog().getSelection().getCurrent());
                    } else {
                        initialApp.getContentManager().open((Folder) null);
                    }
                    navigator.setContent((Widget) null);
                    navigator.setCommandBar(null);
                    navigator.dismiss();
                }
            });
            /**
             * addItem ile listeye eklenen nesneler:
             * Ondemand InActive Icon, 201 branch, onActivate olayı ...
             */
            addItem(secondaryItems, Strings.getOndemandInactiveIcon(), 201/*
                     * branch no
                     */, new ActionListener() {

                        public void onActivate(Widget widget) {
                            initialApp.getChannelsScreen().show();
                            initialApp.onLeaveMainScreen();
                            if (ServiceRegistry.getInstance().getServices().getCatalog().getSelection().getCurrent() instanceof Folder) {
                                initialApp.getContentManager().open(
                                        (Folder) ServiceRegistry.getInstance().getServices().getCatalog().getSelection().getCurrent());
                            } else {
                                initialApp.getContentManager().open((Folder) null);
                            }
                            navigator.setContent((Widget) null);
                            navigator.setCommandBar(null);
                            navigator.dismiss();
                        }
                    });
        }

    }

    /**
     * Aktif / pasif durumdaki LIST_ITEM nesnelerini listeye (vector) ekliyor.
     * @param items
     * @param activeIcon
     * @param branchNo
     * @param handler
     */
    private void addItem(Vector items, Image activeIcon, int branchNo, ClickHandler handler) {
        EventMenuItem item = new EventMenuItem();
        item.setIcon(activeIcon);
        item.setHighlighted(true);
        item.setActionListener(handler);
        item.setBranchNo(branchNo);
        items.addElement(item);
    }

    //primaryItems içindeki eleman sayısı.
    public int itemCount() {
        return primaryItems.size();
    }

    /**
     * primaryItems içindeki ilk elemanı döndürüyor.
     * @return EventMenuItem
     */
    public EventMenuItem firstItem() {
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
        TramCarousel2 carousel =
                new TramCarousel2(primaryItems, secondaryItems, Layout.BOTTOM_CENTER_POINT);
        carousel.setHighlightColor(0xFFFFFF00);
        carousel.setBackgroundImage(Strings.getCarouselChannelBackgroundIcon());
        carousel.setPlaceholderImage(Strings.getPlaceholderIcon());
        carousel.setHighlighted(true);
        return carousel;
    }

    public void show() {
        Widget widget = buildMenu();
        widget.setBounds(new Rectangle(Layout.MENU_RECT));
        widget.requestRepaint();
        CommandBar bar = CommandBar.createCommandBar();
        bar.setRightTextAction("", null);
        bar.setLeftValueAction(3, new ClickHandler() {

                    public void onActivate(Widget widget) {
                        navigator.dismiss();
                    }
                });
        navigator.setContent(widget);
        navigator.setCommandBar(bar);
        deadline = System.currentTimeMillis() + DEFAULT_DELAY;
        new Thread(this).start();
        navigator.show();
    }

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
