package unnamed;

public class KlClosure6 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.handleKey(KeyEvent.create(1, 35));
    }

    public KlClosure6(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
