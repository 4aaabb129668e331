/*
 * Builds a TV-only window: a TvScreenWindow whose black root widget holds a single non-interactive
 * TvView. It registers that view with the WindowManager and adds a player listener, then sets the
 * root widget and activates the window before returning it. Each call replaces the window, root
 * and tvView fields and adds a further listener to the player.
 */
package unnamed;

public class TvWindowFactory
{
    private Mediator application = null;
    private Model window = null;
    
    public TvView tvView = null;
    private Widget root = null;

    public TvWindowFactory(Mediator app)
    {
        application = app;
    }

    public Model createTvWindow()
    {
        window = new TvScreenWindow(application);
        // Create the root widget of the window
        root = new Widget();
        root.setBounds(new Rectangle(Layout.BODY_RECT));
        root.setBgColor(-16777216);
        root.setHighlighted(true);

        // Create a TV view
        tvView = new TvView();

        tvView.setBounds(new Rectangle(Layout.LIST_RECT));
        tvView.setBgColor(-16777216);
        tvView.setInteractive(false);
        root.addChild(tvView);

        // The view built here is registered with the WindowManager as its TV view.
        WindowManager.getInstance().setTvView(tvView);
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

            public void setEnabled(boolean on)
            {
            }

            public void setMuted(boolean on)
            {
            }

            public void stop()
            {
            }

            // Only reset reacts, and only by reactivating a view that is already active. The
            // listener reads the tvView field when it fires, so after a later createTvWindow call
            // it acts on the newest view.
            public void reset()
            {
                if (tvView.isActive())
                {
                    Log.log(536871424L, "TV player started and TV view is active => Reactivating TV View in order to show player");
                    tvView.setActive(true);
                }
                else
                {
                    Log.log(536871424L, "TV player started and TV view is not active => NOT Reactivating TV View in order to show player");
                }
            }

            public void seek(int millis)
            {
            }

        });

        // The root widget is set before activate is called, so the window already has content when
        // it becomes active. The cast is needed because the field is typed as Model.
        window.setRootWidget(root);
        ((TvScreenWindow) window).activate();

        return window;
    }

}
