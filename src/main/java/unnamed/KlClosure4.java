package unnamed;

public class KlClosure4 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, 35));
    }

    public KlClosure4(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
