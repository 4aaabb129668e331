package unnamed;

public class KlClosure5 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure5(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
