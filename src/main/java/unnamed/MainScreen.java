/*
 * Acts as the body area of the main window and swaps views in and out over a permanent progress
 * overview. Each of the schedule, guide and player views is added as a child on demand and takes
 * over command position 3 with an action. That action removes the view and calls layoutChildren,
 * which re-adds the overview and resets the commands through the controller. Because the
 * constructor already calls layoutChildren, the controller's command bar must exist before this
 * widget is constructed.
 */
package unnamed;

public class MainScreen extends Widget
{
    private ProgressInfoScreen mainView;
    private GuideView guideView;
    private TimetableScreen scheduleView;
    private PlayerControl playerControl;
    private MainController controller;


    public MainScreen(MainController controller)
    {
        setHighlighted(true);
        setBackgroundImage(ImageResources.getChannelBackgroundIcon());
        setPaintable(true);
        setBounds(new Rectangle(Layout.FOOTER_RECT));
        this.controller = controller;
        // Create a Guide View
        guideView = new GuideView(this);
        // Create a Schedule View
        scheduleView = new TimetableScreen(this);
        // Create a Presentation overview
        mainView = new ProgressInfoScreen(this);
        // Create a player control
        playerControl = new PlayerControl(this,Layout.TOP_CENTER_POINT);
        // This runs controller.updateCommands during construction.
        layoutChildren();
    }

    /**
     * Restores the default state. The overview is added, and the commands that showSchedule,
     * showGuide or showPlayer replaced are rebuilt from the navigator.
     */
    public void layoutChildren()
    {
        // Show the presentation overview
        addChild(mainView);
        // add the commands
        controller.updateCommands();

        requestRepaint();
    }

    public void showSchedule(Folderish option, ScheduleEntry o)
    {
        // The timetable is refreshed for the given option and entry before the view is shown, so
        // it never appears with stale data.
        scheduleView.updateTimetable(option, o);
        addChild(scheduleView);
        controller.setCommand(3, new ClickHandler()
        {

            public void onActivate(Widget source)
            {
                removeChild(getScheduleView(MainScreen.this));
                layoutChildren();
            }

        });
        requestRepaint();
    }

    public void showGuide()
    {
        addChild(guideView);

        controller.setCommand(3, new ClickHandler()
        {

            public void onActivate(Widget source)
            {
                removeChild(getGuideView(MainScreen.this));
                layoutChildren();
            }

        });
        requestRepaint();
    }

    public void showPlayer()
    {
        addChild(playerControl);
        controller.setCommand(3, new ClickHandler()
        {

            public void onActivate(Widget source)
            {
                // Cancelling and clearing the timer requires the timer to be non-null when this
                // action fires. The control is removed only after the timer is stopped.
                getPlayerControl(MainScreen.this).timer.cancel();
                getPlayerControl(MainScreen.this).timer = null;
                removeChild(getPlayerControl(MainScreen.this));
                layoutChildren();
            }

        });
        requestRepaint();
    }

    public boolean handleKey(KeyEvent e)
    {
        return super.handleKey(e);
    }

    /**
     * These static accessors let the anonymous handlers reach private views through
     * MainScreen.this.
     */
    public static TimetableScreen getScheduleView(MainScreen screen)
    {
        return screen.scheduleView;
    }

    public static GuideView getGuideView(MainScreen screen)
    {
        return screen.guideView;
    }

    public static PlayerControl getPlayerControl(MainScreen screen)
    {
        return screen.playerControl;
    }

}
