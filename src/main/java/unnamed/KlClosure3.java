package unnamed;

public class KlClosure3 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure3(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
