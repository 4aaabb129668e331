package unnamed;

public class KlClosure2 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, -11));
    }

    public KlClosure2(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
