package unnamed;

public class KlClosure8 extends ClickHandler {

    private final TvScreenWindow model;

    public void onActivate(Widget keyEvent)
    {
        model.activate();
    }

    public KlClosure8(TvScreenWindow defaultmodel)
    {
        model = defaultmodel;
    }
}
