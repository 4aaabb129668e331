/*
 * Click handler that calls activate on the window given at construction.
 */
package unnamed;

public class TvActivateAction extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public TvActivateAction(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
