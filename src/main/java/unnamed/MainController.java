/*
 * Builds the application's main window and keeps its footer command bar in step with the
 * navigation menu. The constructor stores the mediator and creates the History and the MainMenu
 * navigator; createMainWindow then assembles a root widget holding a title strip, a background
 * TvView and a MainScreen, plus a command bar, and wraps them in a Model. Calls must follow this
 * order: the constructor must run before createMainWindow, and inside createMainWindow the command
 * bar must exist before updateCommands runs or a MainScreen is built. The player listener and the
 * window's onBecameTop hook hand events back to the mediator and the TV view.
 */
package unnamed;

public class MainController
{
    public Model mainWindow = null;
    public TvView tvView = null;
    public CarouselWidget overlay = null;
    public CommandBar screenManager = null;
    public Mediator application = null;
    public MainMenu navigator = null;
    public History history = null;

    private Widget rootLayout = null;

    public MainController(Mediator app)
    {
        this.application = app;

        // The navigator built on the next line needs this history instance.
        if (history == null)
        {
            history = new History(app);
        }
        navigator = new MainMenu(app, history);
    }

    public Model createMainWindow()
    {
        // Create a new application (main) window
        rootLayout = new Widget();
        rootLayout.setBounds(new Rectangle(Layout.BODY_RECT));

        Widget title = new Widget();
        title.setBounds(new Rectangle(Layout.TITLE_RECT));
        title.setBgColor(-14220822);
        title.setBackgroundImage(ImageResources.getMainTopIcon());
        title.setHighlighted(true);

        rootLayout.addChild(title);

        // Create a TV view for background TV playback
        tvView = new TvView();
        tvView.setBounds(new Rectangle(Layout.LIST_RECT));
        tvView.setBgColor(-10263443);
        tvView.setInteractive(false);
        rootLayout.addChild(tvView);

        // The TV view is handed to the WindowManager, which can then reach it for playback.
        WindowManager.getInstance().setTvView(tvView);
        
        // Only reset reacts; the other callbacks are empty. The listener reads the tvView field
        // when reset fires, not the value captured here, so a later call to createMainWindow makes
        // this listener act on the newer view.
        ServiceRegistry.getInstance().getPlayer().addListener(new Controller()
        {

            public void start()
            {
            }

            public void setIndex(int index)
            {
            }

            public void setVolume(int level)
            {
            }

            public void setEnabled(boolean value)
            {
            }

            public void setMuted(boolean on)
            {
            }

            public void stop()
            {
            }

            public void reset()
            {
                if (tvView.isActive())
                {
                    Log.log(536872960L, "TV player started and TV view is active => Reactivating TV View in order to show player");
                    // The view is set active again only if it is already active, so a hidden view
                    // stays hidden when playback restarts.
                    tvView.setActive(true);
                }
                else
                {
                    Log.log(536872960L, "TV player started and TV view is not active => NOT Reactivating TV View in order to show player");
                }

            }

            public void seek(int millis)
            {
            }

        });
        // Create the command bar in the footer
        screenManager = CommandBar.createCommandBar();
        // This must run after the command bar is created, because updateCommands writes to
        // screenManager.
        updateCommands();

        // The MainScreen constructor calls back into updateCommands, so screenManager must already
        // be set at this point.
        MainScreen main = new MainScreen(this);
        rootLayout.addChild(main);

        screenManager.setLeftTextAction("Mainscreen", new ClickHandler()
        {
            public void onActivate(Widget source)
            {
                // The favorites screen is dropped from the go-back list and also from the open
                // windows, and only then is the mediator told that the main screen is being left.
                WindowManager.getInstance().removeFromGoBack(application.getFavoritesScreen());
                WindowManager.getInstance().removeWindow(application.getFavoritesScreen());
                application.onLeaveMainScreen();
            }

        });

        mainWindow = new Model(false)
        {
            // Each time this window returns to the top of the stack, the mediator is told the main
            // screen is showing again.
            public void onBecameTop()
            {
                application.onReturnToMainScreen();
                Log.log(1L, "...............................................Main window became top window.");
            }
        };

        mainWindow.setRootWidget(rootLayout);
        mainWindow.setCommandBar(screenManager);

        return mainWindow;
    }

    /**
     * Chooses the right-hand command from the number of navigator items. With two or more items,
     * position 2 opens the menu. With exactly one item, that item's own index and listener are
     * used directly. With zero items, the command is cleared with nulls.
     */
    public void updateCommands()
    {
        int leftCount = navigator.itemCount();

        if (leftCount > 1)
        {
            screenManager.setRightValueAction(2,
                    new ClickHandler()
                    {
                        public void onActivate(Widget source)
                        {
                            navigator.show();
                            application.onLeaveMainScreen();
                        }

                    });
        }
        else if (leftCount == 1)
        {
            EventMenuItem channel = navigator.firstItem();
            screenManager.setRightValueAction(channel.getIndex(), channel.getListener());
        }
        else
        {
            screenManager.setRightTextAction(null, null);
        }

    }

    /**
     * MainScreen uses this, always with position 3, to install the "back" action for whichever
     * view it has just shown.
     */
    public void setCommand(int position, ClickHandler action)
    {
        screenManager.setRightValueAction(position, action);
    }

}
