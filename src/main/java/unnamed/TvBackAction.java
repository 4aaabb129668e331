/*
 * Click handler that makes the window handle a synthetic key event of type 1 with code -11.
 */
package unnamed;

public class TvBackAction extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, -11));
    }

    public TvBackAction(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
