/*
 * Click handler that makes the window handle a synthetic key event of type 1 with code 35.
 */
package unnamed;

public class TvPoundKeyAction extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, 35));
    }

    public TvPoundKeyAction(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
